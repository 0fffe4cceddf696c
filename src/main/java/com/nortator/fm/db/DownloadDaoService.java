package com.nortator.fm.db;

import com.nortator.fm.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应下载表格操作的对应的接口类
 * 
 */
public interface DownloadDaoService {
	
	/**
	 * 添加一条下载数据信息
	 * @param info
	 */
	public void addDownload(DownloadTask info);
	
	/**
	 * 根据URL在数据库中检索是否存在当前的条目，有的话就返回TRUE，没有的话就返回FALSE
	 */
	public boolean isHasInfors(String url);

	/**
	 * 保存下载的具体信息
	 */
	public void saveInfos(List<DownloadTask> infos);

	/**
	 * 得到下载具体信息
	 */
	public ArrayList<DownloadTask> readDownloadList();
	
	/**
	 * 根据专辑ID读取数据库中的数据
	 * @param albumId
	 */
	public ArrayList<DownloadTask> readDownloadListByAlbumId(int albumId);

	/**
	 * 更新数据库中的下载信息
	 */
	public void updataInfos(DownloadTask downloadTask);
	
	/**
	 * 更新点赞信息
	 * @param is_praise
	 * @param url
	 */
	public void updataIsPraise(int  is_praise,String url);

	/**
	 * 删除url对应的下载信息
	 */
	public void delete(String url);
	
	/**
	 * 删除多条数据
	 * @param infos
	 */
	public void deleteMuchData(ArrayList<DownloadTask> infos);
	
	/**
	 * 获取下载表的条目数
	 */
	public long getCount();
}
