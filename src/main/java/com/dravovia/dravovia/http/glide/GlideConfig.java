package com.dravovia.dravovia.http.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.hjq.http.EasyConfig;
import com.dravovia.dravovia.R;

import d8.c_2;

import e.m0_2;

import java.io.File;
import java.io.InputStream;

import k8.k_2;

import l8.e_2;
import l8.i_2;
import l8.l_2;

import o8.g_2;

/**
 *    desc   : Glide 配置
 */
@c_2
public final class GlideConfig extends y8.a_2 {

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int.
     */
    public static final int DISK_CACHE_SIZE_BYTES = 500 * 1024 * 1024;

    public static l8.a_2 createDiskCache(File diskCacheFolder) {
        return e_2.d(diskCacheFolder, DISK_CACHE_SIZE_BYTES);
    }

    @Override
    public void a(@m0_2 Context context, @m0_2 GlideBuilder builder) {
        // 修改 Glide 磁盘缓存位置
        File diskCacheFolder = new File(context.getCacheDir(), "glide");
        // A plain file named "glide" would block mkdirs, so it is deleted first.
        if (diskCacheFolder.exists() && diskCacheFolder.isFile()) {
            diskCacheFolder.delete();
        }
        if (!diskCacheFolder.exists()) {
            diskCacheFolder.mkdirs();
        }
        // The lambda captures the folder created above, so that folder must exist before this
        // runs.
        builder.j(() -> createDiskCache(diskCacheFolder));

        // 修改 Glide 内存缓存大小
        l_2 calculator = new l_2.a_2(context).a();
        // Both defaults are scaled by 1.2 and truncated to int. For example, 100,000,000 becomes
        // 120,000,000.
        int memorySize = calculator.d();
        int poolSize = calculator.b();
        // 设置内存缓存大小为默认大小的 1.2 倍
        builder.q(new i_2((int) (memorySize * 1.2)));
        // 设置 Bitmap 缓存池大小为默认值的 1.2 倍
        builder.e(new k_2((int) (poolSize * 1.2)));


        // 设置 Glide 全局占位图和错误图
        builder.g(new a9.i_2()
                .x0(R.drawable.image_loading_ic)
                .x(R.drawable.image_error_ic));
    }

    /**
     * Every loader built for this registration reuses the single call factory passed in here.
     */
    @Override
    public void b(@m0_2 Context context, @m0_2 Glide glide, @m0_2 Registry registry) {
        // 将 Glide 默认网络通信引擎替换成 OkHttp
        registry.y(g_2.class, InputStream.class,
                new OkHttpUrlLoader.Factory(EasyConfig.f().c()));
    }

    @Override
    public boolean c() {
        // 手动注册
        return false;
    }
}
