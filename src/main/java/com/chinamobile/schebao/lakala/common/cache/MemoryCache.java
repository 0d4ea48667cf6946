/*
 * Keeps values in a HashMap from key to a record holding the data and its ExpireDate, with no
 * copying or persistence. Normal reads treat a record with no date as expired, while
 * getExpiredData returns the data whatever its date, and isExist reports any stored key, expired
 * or not. Stale records stay in memory until removeExpire, remove or a new put for the same key
 * drops them.
 */
package com.chinamobile.schebao.lakala.common.cache;

import java.util.HashMap;
import java.util.Iterator;

/**
 * MemoryCache is used to cache data on memory
 * 
 */
public class MemoryCache implements ICache<Object, Object>
{
    private HashMap<CacheKey, CacheRecord> cache = new HashMap<CacheKey, CacheRecord>();
    
    protected class CacheRecord
    {
        Object data;
        ExpireDate date;
    }
    
    @Override
    public boolean put(CacheKey key, ExpireDate date, Object data)
    {
        // A new record replaces any held under an equal key; the store accepts every value,
        // including null data or a null date, so it returns true.
        CacheRecord record = new CacheRecord();
        record.data = data;
        record.date = date;
        
        cache.put(key, record);
        
        return true;
    }

    @Override
    public boolean putWithAppVer(CacheKey key, ExpireDate date, Object data)
    {
    	// No application version is recorded here, so this behaves exactly like put.
    	put(key, date, data);
        return true;
    }
    
    @Override
    public Object get(CacheKey key)
    {
        Object result;
        CacheRecord record = cache.get(key);
        
        if(record != null && record.date != null && !record.date.isExpire())
        {
            result = record.data;
        }
        else
        {
            result = null;
        }
        
        return result;
    }
    
    @Override
    public Object getExpiredData(CacheKey key)
    {
        Object result;
        CacheRecord record = cache.get(key);
        
        if (record != null)
        {
            result = record.data;
        }
        else
        {
            result = null;
        }
        
        return result;
    }
    
    @Override
    public ExpireDate getExpireDate(CacheKey key)
    {
        CacheRecord record = cache.get(key);
        return record != null ? record.date : null;
    }
    
    @Override
    public void remove(CacheKey key)
    {
        cache.remove(key);
    }
    
    @Override
    public void removeExpire()
    {
        // Removing through the iterator rather than through the map keeps the iteration valid;
        // calling cache.remove inside the loop would throw ConcurrentModificationException.
        Iterator<CacheKey> it = cache.keySet().iterator();
        
        while (it.hasNext())
        {
            CacheKey key = it.next();
            CacheRecord record = cache.get(key);

            if(record == null || record.date == null || record.date.isExpire())
            {
                it.remove();
            }
        }
    }
    
    @Override
    public boolean isExpire(CacheKey key)
    {
        boolean result;
        CacheRecord record = cache.get(key);
        if(record != null && record.date != null)
        {
            result = record.date.isExpire();
        }
        else
        {
            result = true;
        }
        
        return result;
    }
    
    @Override
    public boolean isExist(CacheKey key)
    {
        return cache.containsKey(key);
    }

    @Override
    public Iterator<CacheKey> keyIterator()
    {
        // The iterator walks the live key set, so removing through it deletes entries from the
        // cache.
        return cache.keySet().iterator();
    }
}
