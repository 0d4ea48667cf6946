/*
 * Builds and runs a request to the "rtm/messages/logs/" endpoint for stored chat messages,
 * filtered by a sender or by a conversation id, with an optional limit and timestamp. setFrom,
 * setPeerIds and setGroupId each throw when the other kind of filter is already set.
 * findInBackground turns the fields into request parameters and passes the JSON reply to
 * processResults, which maps each element to an AVHistoryMessage. find runs the same path
 * synchronously and rethrows any error collected in AVExceptionHolder.
 */
package com.avos.avoscloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AVHistroyMessageQuery {

  public interface HistoryMessageCallback {
    public void done(List<AVHistoryMessage> historyMessages, AVException e);
  }

  /**
   * Conversation id, set directly by setGroupId or as a hash by setPeerIds; the request ignores it
   * whenever from is non-blank.
   */
  String convid;
  String from;
  long timestamp;
  /**
   * Zero or negative leaves the limit parameter out of the request.
   */
  int limit;

  protected int getLimit() {
    return limit;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  protected String getConvid() {
    return convid;
  }

  protected void setConvid(String convid) {
    this.convid = convid;
  }

  protected String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    // Throws if a conversation id is already set, so call this only on a query with no peer or
    // group ids.
    if (!AVUtils.isBlankContent(this.convid)) {
      throw new RuntimeException("Can't alloc 'from' and conversation related value at the same time");
    }
    this.from = from;
  }

  protected long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Sorts the caller's list in place so that any order of the same ids yields one id: ["b","a"]
   * becomes ["a","b"], is joined to "a:b" and then hashed. A null or empty list leaves convid
   * unchanged.
   */
  public void setPeerIds(List<String> ids) {
    if (!AVUtils.isBlankContent(this.from)) {
      throw new RuntimeException("Can't alloc from and conversation value at the same time");
    }
    if (ids != null && !ids.isEmpty()) {
      Collections.sort(ids);
      // md5(${idA}:${idB})
      String joinedPeerIds = AVUtils.joinCollection(ids, ":");
      convid = AVUtils.md5(joinedPeerIds);
    }
  }

  protected void setGroupId(String groupId) {
    if (!AVUtils.isBlankContent(this.from)) {
      throw new RuntimeException("Can't alloc from and conversation value at the same time");
    }

    convid = groupId;
  }

  /**
   * Runs with sync set to true and reads result and AVExceptionHolder right after the call, so it
   * expects the callback to have run by then.
   */
  public List<AVHistoryMessage> find() throws AVException {
    final List<AVHistoryMessage> result = new ArrayList<AVHistoryMessage>();
    findInBackground(new HistoryMessageCallback() {
      @Override
      public void done(List<AVHistoryMessage> historyMessages, AVException e) {
        if (e == null) {
          result.addAll(historyMessages);
        } else {
          AVExceptionHolder.add(e);
        }
      }
    }, true);
    if (AVExceptionHolder.exists()) {
      throw AVExceptionHolder.remove();
    }
    return result;
  }

  public void findInBackground(HistoryMessageCallback callback) {
    findInBackground(callback, false);
  }

  /**
   * from takes priority over convid, so with both set only from is sent; limit and timestamp are
   * added only when positive.
   */
  private void findInBackground(final HistoryMessageCallback callback, boolean sync) {
    RequestParams params = new RequestParams();
    if (limit > 0) {
      params.put("limit", Integer.valueOf(limit));
    }
    if (!AVUtils.isBlankString(from)) {
      params.put("from", from);
    } else if (!AVUtils.isBlankString(convid)) {
      params.put("convid", convid);
    }

    if (timestamp > 0) {
      params.put("timestamp", Long.valueOf(timestamp));
    }

    // A non-null callback gets the parsed list on success, or null with the exception on either
    // failure path.
    PaasClient.storageInstance().getObject("rtm/messages/logs/", params, sync, null, new GenericObjectCallback() {

      @Override
      public void onSuccess(String content, AVException e) {
        if (e == null && null != callback) {
          List<AVHistoryMessage> result = processResults(content);
          callback.done(result, e);
        } else if (null != callback) {
          callback.done(null, e);
        }
      }

      @Override
      public void onFailure(Throwable error, String content) {
        if (null != callback) {
          callback.done(null, AVErrorUtils.createException(error, content));
        }
      }
    });
  }

  /**
   * Expects content to be a JSON array of objects. A missing "is-room" key means not a room; an
   * element whose fields fail to convert is printed and skipped, so the list can be shorter than
   * the array.
   */
  private List<AVHistoryMessage> processResults(String content) {
    List<AVHistoryMessage> aHistoryMessages = new LinkedList<AVHistoryMessage>();
    List<JSONObject> historyMessages = JSON.parseArray(content, JSONObject.class);
    for (JSONObject jObj : historyMessages) {
      try {
        AVHistoryMessage m = new AVHistoryMessage();
        m.setConvid(jObj.getString("conv-id"));
        m.setFromPeerId(jObj.getString("from"));
        m.setRoom(jObj.containsKey("is-room") ? jObj.getBooleanValue("is-room") : false);
        m.setMessage(jObj.getString("data"));
        m.setTimestamp(jObj.getLongValue("timestamp"));
        m.setToPeerIds(JSON.parseArray(jObj.getString("to"), String.class));
        aHistoryMessages.add(m);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return aHistoryMessages;
  }

}
