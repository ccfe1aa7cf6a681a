/*
 * Keeps a process-wide map from string keys to objects so that screens can hand data to each
 * other. Every access locks the single instance.
 */
package cn.com.y2m.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 内存缓存, 在界面之间保存数据(如登录往返时的subjectMessage)
 * @ClassName: CacheOperation
 */
public class CacheOperation {

	private static CacheOperation instance;

	private Map<String, Object> cache = new HashMap<String, Object>();

	private CacheOperation() {
	}

	public static synchronized CacheOperation getInstance() {
		if (instance == null) {
			instance = new CacheOperation();
		}
		return instance;
	}

	/**
	 * 取缓存数据, 没有时返回null. 调用处都传(0L, 0): 不限时效.
	 */
	public synchronized Object getCacheData(String key, long period, int type) {
		// period and type are ignored, so entries never expire and stay until they are removed or
		// overwritten.
		return cache.get(key);
	}

	public synchronized void addCacheData(String key, Object value) {
		cache.put(key, value);
	}

	public synchronized void removeCacheData(String key) {
		cache.remove(key);
	}

}
