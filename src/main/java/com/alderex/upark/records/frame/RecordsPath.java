/*
 * Folder paths under the external storage root; each starts and ends with a slash so root + folder
 * + file name joins cleanly.
 */
package com.alderex.upark.records.frame;

public class RecordsPath {

	/*
	 * 记录数据文件路径
	 */
	public static final String upark_cache_data = "/upark/cache/data/";
	
	/*
	 * 记录图片文件路径
	 */
	public static final String upark_cache_Image = "/upark/cache/images/";
	
	public static final String upark_Download = "/upark/download/";
	
}
