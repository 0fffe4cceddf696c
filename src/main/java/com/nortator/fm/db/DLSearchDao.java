package com.nortator.fm.db;

import com.nortator.fm.model.search.SearchNoneBean;

import java.util.List;

/**
 * Search records are identified by their exact search content. The boolean results report whether
 * the operation completed without an exception.
 */
public interface DLSearchDao {
	/**
	 * 添加搜索记录
	 * @param bean
	 * @return
	 */
	public boolean addSearchRecord(SearchNoneBean bean);

	/**
	 * 删除所有的搜索记录
	 * @param
	 * @return
	 */
	public boolean deleteSearchRecord();

    /**
     * 修改某条搜索记录
     * @param bean
     * @return
     */
    public boolean updateSearchRecord(SearchNoneBean bean);
	
	/**
	 * 查询所有的搜索记录
	 * @param
	 * @return
	 */
	public List<SearchNoneBean> querySearchRecord();
    /**
     * 判断表中是否存在该记录
     * @param name 搜索内容
     * @return
     */
    public boolean isCheckExist(String name);
    /**
     * 判断表中是否为空
     * @param
     * @return
     */
    public boolean isTableEmpty();
}
