package com.example.wuchanglifecircle.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 作业写的东西的log打印建议尽量使用这个类，自己撸
 * Log输出涉及到数据所以建议输出为本地文件 拷贝到电脑上查看
 */
public class XWLogger
{
	private static final boolean isLog = true;
	/**
	 * Static, so every instance writes to the file made by the most recently constructed logger.
	 */
	private static File logFile;//每次都应该new一个新的log对象，防止刷爆一个文件

	/**
	 * 用作log输出的自定义log类
	 * <p>
	 * 文件名为       自定义tag + 年月日： 时分秒
	 * <p>
	 * 实例化一个对象即新生成一个log文件
	 * @param tagName 日志文件前tag标签
	 */
	public XWLogger(String tagName)
	{
		try
		{
			if(FileUtil.hasSDCard())//判断sd卡可用
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
				String fileName = FileUtil.createCacheDir() + File.separator + tagName + sdf.format(new Date())
						+ ".log";
				logFile = new File(fileName);
				logFile.createNewFile();//创建log文件
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 写log 到sd卡
	 * 拷贝到电脑上查看日志
	 * @param log 需要打印的log
	 */
	public void log(String log)
	{
		if(logFile == null)//无sd卡时没有log文件
		{
			return;
		}
		try
		{
			// Opens in append mode and closes after each line, so each entry is flushed to the
			// file before returning.
			BufferedWriter bw = new BufferedWriter(new FileWriter(logFile, true));
			bw.write(log);
			bw.write("\n");//换行
			bw.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
