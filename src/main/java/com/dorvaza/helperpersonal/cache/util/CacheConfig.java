package com.dorvaza.helperpersonal.cache.util;

/**
 * 缓存配置类，定义一些通用的变量
 * 
 */
public interface CacheConfig {
	// 缓存目录
	String DISK_CACHE_NAME = "/CacheDir";

	// Default buffer size
	int IO_BUFFER_SIZE = 8 * 1024;

	public interface Image {

		/**
		 * 20 * 1024 * 1024 = 20,971,520 bytes. This DISK_CACHE_NAME hides the outer one inside
		 * Image.
		 */
		int DISK_CACHE_MAX_SIZE = 20 * 1024 * 1024;// 最大20MB
		int MEMORY_SHRINK_FACTOR = 8;// lru除以的因子
		String DISK_CACHE_NAME = "/images";
	}
}
