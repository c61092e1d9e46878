/*
 * Configures Glide for the whole app. applyOptions sets a 500 MiB disk cache under the app cache
 * directory, enlarges the memory cache and bitmap pool, and sets global placeholder and error
 * images. registerComponents routes every GlideUrl download through the OkHttp client held by
 * EasyConfig. Manifest scanning is switched off, so only this annotated module applies.
 */
package com.dravovia.dravovia.http.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.http.EasyConfig;
import com.dravovia.dravovia.R;

import com.bumptech.glide.annotation.GlideModule;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.InputStream;

/**
 *    desc   : Glide 配置
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int.
     */
    public static final int DISK_CACHE_SIZE_BYTES = 500 * 1024 * 1024;

    public static DiskCache createDiskCache(File diskCacheFolder) {
        return DiskLruCacheWrapper.create(diskCacheFolder, DISK_CACHE_SIZE_BYTES);
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 修改 Glide 磁盘缓存位置
        File diskCacheFolder = new File(context.getCacheDir(), "glide");
        // A plain file at the glide path would block mkdirs, so it is removed before the directory
        // is created.
        if (diskCacheFolder.exists() && diskCacheFolder.isFile()) {
            diskCacheFolder.delete();
        }
        if (!diskCacheFolder.exists()) {
            diskCacheFolder.mkdirs();
        }
        // The lambda is a factory: Glide calls it when it first needs the disk cache, and it
        // reuses the folder prepared above.
        builder.setDiskCache(() -> createDiskCache(diskCacheFolder));

        // 修改 Glide 内存缓存大小
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int memorySize = calculator.getMemoryCacheSize();
        // Both defaults are scaled by 1.2 and truncated to int, so a default memory size of
        // 20,000,000 bytes becomes 24,000,000.
        int poolSize = calculator.getBitmapPoolSize();
        // 设置内存缓存大小为默认大小的 1.2 倍
        builder.setMemoryCache(new LruResourceCache((int) (memorySize * 1.2)));
        // 设置 Bitmap 缓存池大小为默认值的 1.2 倍
        builder.setBitmapPool(new LruBitmapPool((int) (poolSize * 1.2)));


        // 设置 Glide 全局占位图和错误图
        builder.setDefaultRequestOptions(new RequestOptions()
                .placeholder(R.drawable.image_loading_ic)
                .error(R.drawable.image_error_ic));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 将 Glide 默认网络通信引擎替换成 OkHttp
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(EasyConfig.getInstance().getClient()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // 手动注册
        return false;
    }
}
