package com.chinamobile.schebao.lakala.common.cache;

import java.util.Iterator;

/**
 * P代表存入缓存的数据类型
 * G代表从缓存中取出的数据类型
 * 进去的数据和出来的数据可以一样，也可以不相同
 */
public interface ICache<P, G> {
    /**
     * 获取一个原始缓存的数据
     */
    public G get(CacheKey key);

    /**
     * 保存一个对象到缓存中，absolute为过期时间
     */
    public boolean put(CacheKey key, ExpireDate absolute, P obj);

    /**
     * 保存一个对象到缓存中，并关联应用版本
     */
    public boolean putWithAppVer(CacheKey key, ExpireDate absolute, P obj);

    /**
     * 事先会先判断key 的过期时间，如果已经过期则返回 null
     */
    public G getExpiredData(CacheKey key);

    /**
     * 判断cache是否存在
     *
     * @return 存在返回true，否则false
     */
    public boolean isExist(CacheKey key);

    /**
     * 判断是否过期。<b>不存在的cache也被判断为过期。</b>
     *
     * @return 过期返回true,否则返回false
     */
    public boolean isExpire(CacheKey key);

    /**
     * 根据key获取过期时间
     */
    public ExpireDate getExpireDate(CacheKey key);

    /**
     * 删除指定的缓存
     */
    public void remove(CacheKey key);

    /**
     * Iterator遍历所有key
     */
    public Iterator<CacheKey> keyIterator();

    /**
     * 移除缓存中的过期数据
     */
    public void removeExpire();
}
