/*
 * Wraps one backing ICache, chosen at construction as database, file or memory, and converts JSON
 * values on the way in and out. On writes, toPutObject turns a JSONObject, JSONArray or String
 * into the form the chosen store takes, and any other value makes put return false without
 * touching the store. On reads, toJson turns a stored String or InputStream back into a JSONObject
 * or JSONArray, or passes already-parsed JSON through. Expiry, removal, existence checks and key
 * iteration go to the backing store unchanged.
 */
package com.chinamobile.schebao.lakala.common.cache;

import android.content.Context;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONCache is used to cache json data
 */
public class JSONCache implements ICache<Object, Object>
{
    public static final int CACHE_TYPE_DATABASE = 1;
    public static final int CACHE_TYPE_FILE = 2;
    public static final int CACHE_TYPE_MEMORY = 3;
    
    public JSONCache(Context context, int cacheType)
    {
        cache = new DatabaseCache(context); //default cache  type is Database cache
        
        // The switch replaces the database cache created above, and an unknown cacheType falls to
        // default and keeps the database kind.
        switch (cacheType)
        {
            case CACHE_TYPE_FILE:
            {
                cache = new FileCache(context);
                ((FileCache) cache).setCacheLocation(2);
                break;
            }
            case CACHE_TYPE_MEMORY:
                cache = new MemoryCache();
                break;
            case CACHE_TYPE_DATABASE:
            default:
                cache = new DatabaseCache(context);
                break;
        }
    }
    
    @Override
    public boolean put(CacheKey key, ExpireDate date, Object data)
    {
        // A null from toPutObject, from an unsupported type or a failed encoding, short-circuits
        // to false so the store never receives it.
        Object putData = toPutObject(data);
        return putData != null ? cache.put(key, date, putData) : false;
    }

    @Override
    public boolean putWithAppVer(CacheKey key, ExpireDate date, Object data)
    {
        Object putData = toPutObject(data);
        return putData != null ? cache.putWithAppVer(key, date, putData) : false;
    }
    
    @Override
    public Object get(CacheKey key)
    {
        return toJson(cache.get(key));
    }
    
    @Override
    public Object getExpiredData(CacheKey key)
    {
        return toJson(cache.getExpiredData(key));
    }

    @Override
    public ExpireDate getExpireDate(CacheKey key)
    {
        return cache.getExpireDate(key);
    }
    
    @Override
    public void remove(CacheKey key)
    {
        cache.remove(key);
    }
    
    @Override
    public void removeExpire()
    {
        cache.removeExpire();
    }
    
    @Override
    public boolean isExpire(CacheKey key)
    {
        return cache.isExpire(key);
    }
    
    @Override
    public boolean isExist(CacheKey key)
    {
        return cache.isExist(key);
    }

    @Override
    public Iterator<CacheKey> keyIterator()
    {
        return cache.keyIterator();
    }
    
    private ICache cache;
    
    /**
     * Tries JSONObject first and JSONArray second, so "[1,2]" fails as an object and comes back as
     * a JSONArray; text valid as neither, null data or any other type yields null.
     */
    private Object toJson(Object data)
    {
        Object result = null;
        String jsonStr = null;

        if (data instanceof String)
        {
            jsonStr = (String) data;
        }
        else if (data instanceof InputStream)
        {
            try
            {
                // Reads as many bytes as available() reports and decodes them as UTF-8; an
                // exception leaves jsonStr null, so the method returns null.
                byte[] bytes = new byte[((InputStream) data).available()];
                ((InputStream) data).read(bytes);
                jsonStr = new String(bytes, "UTF-8");
            }
            catch (Exception e)
            {
            }
        }
        else if (data instanceof JSONArray || data instanceof JSONObject)
        {
            // Already-parsed JSON, the form MemoryCache keeps, is returned as the same instance.
            return data;
        }
        
        if(jsonStr == null)
        {
            result = null;
        }
        else
        {
            try
            {
                result = new JSONObject(jsonStr);
            }
            catch (JSONException e)
            {
            }

            if (result == null)
            {
                try
                {
                    result = new JSONArray(jsonStr);
                }
                catch (JSONException e)
                {
                }
            }
        }
        return result;
    }
    
    /**
     * Picks the stored form by the concrete backing class: text for the database, UTF-8 bytes for
     * files, and the original object for memory, so a later get from memory returns the very
     * object that was put.
     */
    private Object toPutObject(Object data)
    {
        Object result = null;
        
        if (data instanceof JSONObject || data instanceof JSONArray || data instanceof String)
        {
            if (cache instanceof DatabaseCache)
            {
                result = data.toString();
            }
            else if (cache instanceof FileCache)
            {
                try
                {
                    result = data.toString().getBytes("UTF-8");
                }
                catch (Exception e)
                {
                    result = null;
                }
            }
            else if (cache instanceof MemoryCache)
            {
                result = data;
            }
        }
        
        return result;
    }
}
