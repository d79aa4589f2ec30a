/*
 * Keeps one string in a file named after the package with the _LYGameFile.bin suffix, in the app's
 * internal files directory, with write, read and delete helpers. Each helper acts only while
 * external storage reports MEDIA_MOUNTED, even though the file is not on external storage.
 * Otherwise writeFile just logs the state, readFile returns null and delFile does nothing.
 */
package com.beldaza.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

 public class SDCardUtil implements Serializable {
	//写文件到应用私有目录
	 public static void writeFile(Context context, String userName) {
			Log.d("u", userName);
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){//判断SD卡是否已挂载
			   String storage = context.getFilesDir().getPath();//获取存储目录路径
			    String dbFile = storage+"/"+context.getPackageName()+"_LYGameFile.bin";
			    Log.d("sdp", dbFile);
			    File file = new File(dbFile);
			    // FileOutputStream without append replaces any earlier contents.
			    // Try-with-resources closes the stream on both success and failure.
			    try (FileOutputStream outputStream = new FileOutputStream(file)) {//创建文件流
			 // Encoded with the platform default charset, the same one that the InputStreamReader
			 // in readFile uses.
			 outputStream.write(userName.getBytes());//写入文件
			           outputStream.flush();
			}catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.d("======", "FileNotFoundException");
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("======", "IOException");
			}
			}else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())){//如果SD只读
				Log.d("======", "SD卡为只读");
			}else {
				Log.d("======", "是不是没有SD卡？");
			}
		}
	 
		//从应用私有目录读文件
		public static String readFile(Context context) {
			// Any exception, such as a missing file, is caught and yields null, the same result as
			// an unmounted state.
			try {
				if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){//判断SD卡是否已挂载
					File filesDir = context.getFilesDir();
					 FileInputStream fis = new FileInputStream(filesDir.getPath()+"/"+context.getPackageName()+"_LYGameFile.bin");
					 BufferedReader br = new BufferedReader(new InputStreamReader(fis));
						String line = null;
						StringBuilder sb = new StringBuilder("");
						// Lines are joined without separators, so a stored value of a, a newline,
						// then b reads back as ab.
						while((line=br.readLine())!=null){
							sb.append(line);
						}
						br.close();
						Log.d("r", sb.toString());
						return sb.toString();
				}
			} catch (Exception e) {
			e.printStackTrace();
			}
			return null;
		}
		
		
		//删除文件
		public static void delFile(Context context) {
			try {
				if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){//判断SD卡是否已挂载
					 String storage = context.getFilesDir().getPath();//        得到存储目录  
					 String dbFile = storage+"/"+context.getPackageName()+"_LYGameFile.bin";
					 Log.d("path", dbFile);
				        File file = new File(dbFile); 
				        // Stays false when the file is absent, so the log cannot tell a missing
				        // file from a failed delete.
				        boolean deleted = false;
				       if(file.exists()){//        判断文件是否存在  
				    	   deleted = file.delete();
				                }
				       Log.d("d", deleted+"");
				}
			} catch (Exception e) {
			e.printStackTrace();
			}
		}
		
}
