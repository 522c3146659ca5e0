/*
 * Static helpers for external storage: its path, whether it is mounted, and the size of a
 * partition in megabytes.
 */
package com.galtato;

import java.util.ArrayList;

import android.os.Environment;
import android.os.StatFs;

// 播放器用到的存储卡工具
public class PlayerTool
{
	// 存储目录列表，第一个是外部存储目录，录音保存在这里
	public static ArrayList<String> getSdcardPath()
	{
		ArrayList<String> paths = new ArrayList<String>();
		// The list always holds exactly one entry.
		paths.add(Environment.getExternalStorageDirectory().getPath());
		return paths;
	}

	// 存储卡是否已挂载
	public static boolean sdcardIsExists()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 目录所在分区的总空间和可用空间 {total, available}，单位MB
	public static long[] readSdCardSurplus(String path)
	{
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSizeLong();
		// Sizes are first worked out in bytes and then floored to whole MB; for example, 4096-byte
		// blocks times 262144 blocks gives 1024 MB.
		long total = blockSize * stat.getBlockCountLong() / (1024 * 1024);
		long available = blockSize * stat.getAvailableBlocksLong() / (1024 * 1024);
		return new long[] { total, available };
	}
}
