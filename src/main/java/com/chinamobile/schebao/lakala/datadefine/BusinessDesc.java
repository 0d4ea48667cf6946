/*
 * Builds a description entry from a JSON object by copying up to seven string keys into public
 * fields, and renders them all in toString.
 */
package com.chinamobile.schebao.lakala.datadefine;

import com.chinamobile.schebao.lakala.common.log.Debugger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：BusinessDesc
 * 类功能：首界面图标描述类
 * 
 */
public class BusinessDesc {

    public String    id;
    public String    aName;
    public String    aImg;
    public String    aUrl;
    public String    aContent;
    public String    reqSys;
    public String    note;

    /**
     * Each key is read only if present, so a missing key leaves its field null; a JSONException is
     * logged and ends reading, leaving the later fields null; a null jo throws a
     * NullPointerException, which is not caught.
     */
    public BusinessDesc(JSONObject jo)
    {
        try
        {
            if (jo.has("id"))
                this.id = jo.getString("id");
            if (jo.has("aName"))
                this.aName = jo.getString("aName");
            if (jo.has("aImg"))
                this.aImg = jo.getString("aImg");
            if (jo.has("aUrl"))
                this.aUrl = jo.getString("aUrl");
            if (jo.has("aContent"))
                this.aContent = jo.getString("aContent");
            if (jo.has("reqSys"))
                this.reqSys = jo.getString("reqSys");
            if (jo.has("note"))
                this.note = jo.getString("note");
        }
        catch (JSONException e)
        {
            new Debugger().log(e);
        }

    }

    /**
     * Lists all seven fields, with unset ones printed as null.
     */
    @Override
    public String toString()
    {
        return "BusinessDesc [id=" + id + ", aName=" + aName + ", aImg=" + aImg + ", aUrl=" + aUrl
                + ", aContent=" + aContent + ", reqSys=" + reqSys + ", note=" + note + "]";
    }
}
