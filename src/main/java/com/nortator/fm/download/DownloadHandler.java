/*
 * Keeps one process-wide registry of sound download tasks. It is backed by a database DAO and by a
 * single-thread executor whose work queue is a static field shared by every method. start() builds
 * the executor, refills an empty database from a JSON backup on the SD card, and loads the task
 * list. Insert, pause, resume and delete methods then change each task's status and isRunning
 * flag, the in-memory list, the database rows and the executor queue together. Progress and list
 * changes reach the UI as Handler messages (what 2, 3 and 4) and as DownloadSoundsListener
 * callbacks.
 */
package com.nortator.fm.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nortator.fm.db.DownloadDao;
import com.nortator.fm.model.PercentUpdatePacket;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.NetWorkUtil;
import com.nortator.fm.utils.StorageUtils;
import com.nortator.fm.utils.ToolUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载任务状态：1 下载中，2 暂停，3 等待下载，6 已完成
 */
public class DownloadHandler{
	
	/**
	 * Created on the first getInstance call and set back to null by releaseOnExit.
	 */
	private static  DownloadHandler instance = null;
	
	/**
	 * Assigned in getInstance before start() runs, so start() can already use it to check and
	 * restore records.
	 */
	public static DownloadDao dao ;
	
	/**唯一的可执行的下载的线程任务*/
	public static DownloadTask currentExcutingTask ;
	
	/**
	 * gotoUpdateUI passes updateDownloadInfo the count of tasks whose status is not 6;
	 * onTaskDelete fires after single or bulk deletion.
	 */
	public interface DownloadSoundsListener {
		public void updateDownloadInfo(int downloadingCount);
		public void onTaskComplete();
		public void onTaskDelete();
	}
	
	private Context appContext = null;
	
	/** 存放全部下载任务列表 **/
	public ArrayList<DownloadTask> downloadList;
	/**
	 * Static, so every instance shares one lock; many list traversals and changes synchronize on
	 * it.
	 */
	private static final Object listLock = new Object();
	
	/**
	 * Plain ArrayList; gotoUpdateUI and the delete methods iterate it without holding listLock.
	 */
	public  ArrayList<DownloadSoundsListener> downloadListeners = new ArrayList<DownloadSoundsListener>();
	
	/**
	 * Stays null until setHandler is called; until then informUI and the refresh methods send
	 * nothing.
	 */
	private Handler uiHandler;
	
	 /**
	  * One core thread and one maximum thread, so queued tasks run one at a time in queue order;
	  * start() replaces it each time it runs.
	  */
	 private static volatile ThreadPoolExecutor downloadPool;
	 
	 /**
	  * Static and unbounded: it holds tasks that were submitted but not yet picked up, and
	  * pauseDownload, resume and startNow edit it directly.
	  */
	 private  static LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	
	private  DownloadHandler(Context ctx) {
		appContext = ctx;
		downloadList = new ArrayList<DownloadTask>();
		currentExcutingTask = null;
	}
	
	/**
	 * Only the first call creates the instance and uses the context; later calls return the
	 * existing instance and ignore their argument.
	 */
	public static DownloadHandler getInstance(Context context){
		if(instance == null){
			instance = new DownloadHandler(context);
			dao = DownloadDao.getInstance(context);
			instance.start();
		}
		return instance;
	}
	
	/**
	 * Returns null before the first getInstance call and after releaseOnExit.
	 */
	public static DownloadHandler getCurrentInstance(){
		return instance;
	}
	
	public void start(){
		if(StorageUtils.count<=0){//存储位置未确定时重新检测
			StorageUtils.determineStorageUtils(appContext);
		}
		// Because the queue is unbounded, execute() only queues extra tasks behind the single
		// worker and does not reject them while the pool is running.
		downloadPool = new ThreadPoolExecutor(1, 1,0l,TimeUnit.MILLISECONDS, workQueue);
		if(dao!=null){
			// The SD-card backup is read only when the database has no rows, so existing rows are
			// never overwritten by it.
			long datacount = dao.getCount();//数据库为空时从SD卡恢复下载记录
			Logger.d("datacount---"+datacount);
			if(datacount<=0){
				try {
					String str = FileUtil.getDownloadSoundFromSD();
					Logger.d("str---"+str);
					if(str!=null&&!TextUtils.isEmpty(str)){
						// The parsed tasks go into the database first; the readDownloadList call
						// below then loads them along with any other rows.
						ArrayList<DownloadTask> list = (ArrayList<DownloadTask>) JSON.parseArray(str, DownloadTask.class);
						dao.saveInfos(list);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Replaces the empty list made in the constructor with the rows loaded from the database.
		synchronized (listLock) {
			this.downloadList = DownloadDao.getInstance(appContext)
					.readDownloadList();
		}
	}
	
	/**
	 * With isGoon false the task is stored as paused (2) with the current storage location; with
	 * isGoon true it is submitted at once. In both cases it is then saved, listed and announced to
	 * the UI.
	 */
	public void insert(final DownloadTask download,boolean isGoon) {
		synchronized (listLock){
			if(!isGoon){
				/**不立即下载，置为暂停*/
				download.isRunning = false;
				download.status = 2;
				download.downloadLocation = StorageUtils.getCurrentDownloadLocation();
			}else{
				// Runs before the new task is added to downloadList, so it can promote only a task
				// that was already waiting.
				waitToDownloading();
				downloadPool.execute(download);
			}
			dao.addDownload(download);
			downloadList.add(download);
			refreshUnfinishedDownloadListUI();//新建下载
			gotoUpdateUI();
		}
	}
		
	public void setHandler(Handler mHandler){
		this.uiHandler = mHandler;
	}
	
	/**
	 * Scans without listLock and reports whether any task has status 1.
	 */
	public boolean isHasDownloading(){
		boolean ishas = false;
		int len = downloadList.size();
		for(int i =0;i<len;i++){
			if(downloadList.get(i).status==1){
				ishas = true;
				break;
			}
		}
		return ishas;
	}
	
	/**
	 * Promotes the first waiting task (3) in list order to downloading (1), but only when no task
	 * has status 1. For example, statuses [2, 3, 3] become [2, 1, 3].
	 */
	public void waitToDownloading(){
		DownloadTask download= null;
		ArrayList<DownloadTask> wait = getUnfinishedTasks();
		if(wait==null)return;
		if(wait.size()<=0)return;
		synchronized (listLock) {
			for(Iterator<DownloadTask> iterator = wait.iterator();iterator.hasNext();){
				download = iterator.next();
				if(download.status==3&&!isHasDownloading()){
					download.status = 1;
					download.isRunning = true;
					break;
				}
			}
		}
	}
	
	
	/** 获取未完成任务列表*/
	public final ArrayList<DownloadTask> getUnfinishedTasks() {
		return getSortOfTasks(false);
	}
	
	/** 获取已完成列表*/
	public final ArrayList<DownloadTask> getFinishedTasks() {
		return getSortOfTasks(true);
	}
	
	/**
	 * Always returns a new list, which is empty when downloadList is null or empty. completed=true
	 * keeps status 6 only; false keeps every other status, including paused ones.
	 */
	private ArrayList<DownloadTask> getSortOfTasks(boolean completed) {
		ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
		DownloadTask download =null;
		if(downloadList!=null&&downloadList.size()>0){
			synchronized (listLock) {
				for (Iterator<DownloadTask> iterator = downloadList.iterator(); iterator.hasNext();) {
					download = iterator.next();
					if(completed){
						if(download.status == 6){
							list.add(download);
						}
					}else{
						if(download.status!=6)
							list.add(download);
					}
				}
			}
		}
		return list;
	}
	
	/** 未完成下载任务个数*/
	public final int getIncompleteTaskCount() {
		return getUnfinishedTasks().size();
	}

	
	/** 是否有未完成任务*/
	public final boolean hasUnfinishedTask() {
		return getIncompleteTaskCount() > 0;
	}
	
	/**判断是否还有正在下载或等待下载的任务*/
	public final boolean isDownloading() {
		boolean downloading = false;
		if (getIncompleteTaskCount() > 0) {
			DownloadTask task = null;
			synchronized (listLock) {
				Iterator<DownloadTask> iterator = downloadList.iterator();
				while(iterator.hasNext() && !downloading){
					task = iterator.next();
					if (task.status == 1
							|| task.status == 3) {
						downloading = true;
					}
				}
			}
		}
		return downloading;
	}
	
	
	/**发送进度给UI*/
	public final void informUI(DownloadTask download) {
		if(instance!=null&&uiHandler!=null){
			PercentUpdatePacket pup  = new PercentUpdatePacket();
			pup.sound_url = download.getSound_url();
			pup.downloaded = download.compeleteSize;
			pup.filesize = download.totalSize;
			Message msg = uiHandler.obtainMessage();
			msg.what = 3;
			msg.obj = pup;
			uiHandler.sendMessage(msg);
		}
	}
	
	/**更新下载列表*/
	public final void refreshUnfinishedDownloadListUI() {
		if(instance!=null&&uiHandler!=null){
			PercentUpdatePacket pup  = new PercentUpdatePacket();
			pup.downloadList = getUnfinishedTasks();
			Message msg = uiHandler.obtainMessage();
			msg.what = 2;
			msg.obj = pup;
			uiHandler.sendMessage(msg);
		}
	}
	
	/**更新已完成下载列表UI*/
	public final void refreshFinishedDownloadListUI() {
		if(instance!=null&&uiHandler!=null){
			PercentUpdatePacket pup  = new PercentUpdatePacket();
			pup.downloadList = getSortedFinishedDownloadList();
			Message msg = uiHandler.obtainMessage();
			msg.what = 4;
			msg.obj = pup;
			uiHandler.sendMessage(msg);
		}
	}
	
	
	/**更新正在下载列表数据*/
	public  void gotoUpdateUI() {
		if(downloadList!=null){
			int downloadingTasks = getIncompleteTaskCount();
			for (Iterator<DownloadSoundsListener> iterator= downloadListeners.iterator(); iterator.hasNext();) {
				DownloadSoundsListener listener = iterator.next();
				if (listener != null) {
					listener.updateDownloadInfo(downloadingTasks);
				}
			}
		}
	}
	
	public void addDownloadListeners(DownloadSoundsListener listener){
		downloadListeners.add(listener);
	}
	
	public void removeDownloadListeners(DownloadSoundsListener l){
		downloadListeners.remove(l);
	}
	
	
	/** 删除全部未完成任务*/
	public void  delAllIncompleteTasks() {
		ArrayList<DownloadTask> incomplete = getUnfinishedTasks();
		delDownloadTasks(incomplete);
	}
	
	/** 删除所有已完成任务*/
	public void delAllCompleteTasks() {
		ArrayList<DownloadTask> completeds =  getFinishedTasks();
		delDownloadTasks(completeds);
	}
	
	/** 删除任务列表*/
	public void delDownloadTasks(ArrayList<DownloadTask> tasks) {
		
		if(tasks!=null&&tasks.size()>0){
			DownloadTask task;
			synchronized (listLock) {
				downloadList.removeAll(tasks);
				dao.deleteMuchData(tasks);//直接从数据库中删除所有
				for (Iterator<DownloadTask> iterator = tasks.iterator(); iterator.hasNext();) {
					task = iterator.next();
					if (task.status == 1
							|| task.status == 3) {
						// Only tasks that are downloading or waiting need to come off the executor
						// queue; tasks in other states just lose their file.
						pauseDownload(task);//暂停下载任务
					}
					delLocalData(task);//删除本地文件
				}
			}//先删除本地再管UI
			for (Iterator<DownloadSoundsListener> iterator = downloadListeners.iterator(); iterator
					.hasNext();) {
				DownloadSoundsListener downloadSoundsListener = iterator.next();
				if(downloadSoundsListener!=null){
					downloadSoundsListener.onTaskDelete();
				}
			}
			gotoUpdateUI();
		}
	}
	
	/** 暂停下载任务*/
	public void pauseDownload(DownloadTask requestTask){
		if(requestTask!=null){
			requestTask.isRunning = false;
			workQueue.remove(requestTask);
		}
	}

	
	/**
	 * Needs an app context and a passing network check. The queue is drained and the requested
	 * task is submitted first, so it moves to the head. For example, a queue of [B, A, C] with A
	 * resumed becomes [A, B, C], because A is skipped by id when the rest are requeued as waiting.
	 */
	public void resume(DownloadTask downloadTask) {
		Logger.d("resume from pause----->" + downloadTask.toString());
		if (appContext != null
				&& NetWorkUtil.checkNetworkType(appContext)) {
			if(currentExcutingTask!=null){
				pauseDownload(currentExcutingTask);
				currentExcutingTask = null;
			}
			ArrayList<Runnable> downloadingTaskList = new ArrayList<Runnable>();
			downloadingTaskList.addAll(workQueue);
			workQueue.clear();
			downloadTask.isRunning = true;
			downloadPool.execute(downloadTask);
			DownloadTask download=null;
			for(Iterator< Runnable> iterator = downloadingTaskList.iterator();iterator.hasNext();){
				// The cast assumes the queue holds only DownloadTask instances, which every
				// execute call in this class supplies.
				download = (DownloadTask) iterator.next();
				if(download.getId()!=downloadTask.getId()){
					download.status = 3;
					download.isRunning = true;
					downloadPool.execute(download);
				}
			}
			refreshUnfinishedDownloadListUI();
		}
	}
	
	/** 从失败恢复下载*/
	public void resumeFromFailed(DownloadTask requestTask) {
		resume(requestTask);
	}
	
	/**
	 * 从暂停恢复下载
	 */
	public void resumeFromPause(DownloadTask requestTask) {
		resume(requestTask);
	}
	
	/** 开始下载列表未完成部分*/
	public void resumeAllIncomplete() {
		if (appContext != null && NetWorkUtil.isNetworkAvailable(appContext)){
			ArrayList<DownloadTask> incompleteTasks= getUnfinishedTasks();
			DownloadTask taskItem ;
			for (Iterator<DownloadTask> iterator = incompleteTasks.iterator(); iterator
					.hasNext();) {
				taskItem = iterator.next();
				if (workQueue.contains(taskItem) || (currentExcutingTask != null
						&& currentExcutingTask.getId() == taskItem.getId() && currentExcutingTask.isRunning)) {
					continue;
				}
				taskItem.isRunning = true;
				taskItem.status = 3;
				downloadPool.execute(taskItem);
			}
			refreshUnfinishedDownloadListUI();
		}
	}
	
	/**
	 * 程序退出，停止业务
	 */
	public void stop() {
		/**暂停下载列表里的任务下载*/
		pauseAllDownload();
	}
	
	/**
	 * The queue is cleared first so the worker starts no new task. Then every unfinished task is
	 * marked paused, and the current task's isRunning is cleared; pauseDownload accepts a null
	 * current task.
	 */
	public void pauseAllDownload(){
		/** STEP 1.暂停下载任务的线程*/
		workQueue.clear();
		DownloadTask taskItem;
		ArrayList<DownloadTask> incompleteTasks = getUnfinishedTasks();
		for (Iterator<DownloadTask> iterator = incompleteTasks.iterator(); iterator
				.hasNext();) {
			taskItem = iterator.next();
			taskItem.isRunning = false;
			taskItem.status = 2;
		}
		pauseDownload(currentExcutingTask);
		refreshUnfinishedDownloadListUI();
	}
	
	/**
	 * Acts only on a waiting task (3) when the network check passes. If the task is already the
	 * current one it is not resubmitted, and the other queued tasks are put back behind it as
	 * waiting.
	 */
	public void startNow(DownloadTask download) {
		 if (download != null
				 && (download.status == 3)
					&&appContext != null && NetWorkUtil.checkNetworkType(appContext)){
			if(currentExcutingTask!=null&&currentExcutingTask.getId()!=download.getId()){
				pauseDownload(currentExcutingTask);
			}
			ArrayList<Runnable> downloadingTaskList = new ArrayList<Runnable>();
			downloadingTaskList.addAll(workQueue);
			workQueue.clear();
			if (currentExcutingTask == null
					|| currentExcutingTask.getId() != download.getId()) {
				download.isRunning = true;
				downloadPool.execute(download);
			}
			DownloadTask task=null;
			for(Iterator< Runnable> iterator = downloadingTaskList.iterator();iterator.hasNext();){
				task = (DownloadTask) iterator.next();
				if(task.getId()!=download.getId()){
					task.status = 3;
					task.isRunning = true;
					downloadPool.execute(task);
				}
			}
			refreshUnfinishedDownloadListUI();
		}
	}
	
	/**
	 * 一次性加入多个下载任务
	 * @param downlist 加入的任务
	 * @return 提示信息
	 */
	public final String insertAll(ArrayList<DownloadTask> downlist,boolean isGoon) {
		synchronized (listLock){
			if (NetWorkUtil.isNetworkAvailable(appContext))
			{
				int len =downlist.size();
				DownloadTask download ;
				for(int i=0;i<len;i++){
					download = downlist.get(i);
					if(!isGoon){
						download.status = 2;
						download.isRunning = false;
					}else{
						if (  isHasDownloading()) {//有正在下载的
							download.status = 3;
						} else {
							if(i==0){
								download.status = 1;
							}else{
								download.status = 3;
							}
						}
					}
					downloadList.add(download);
				}
				// The rows are saved after the loop assigns statuses, so the stored rows carry the
				// assigned statuses, and only then do the tasks start.
				dao.saveInfos(downlist);//新增到本地数据库
				if(isGoon){
					for(int i=0;i<len;i++){
						downloadPool.execute(downlist.get(i));
					}
				}
				refreshUnfinishedDownloadListUI();
				gotoUpdateUI();
				return "加入下载列表成功！";
			}else{
				return "网络请求超时，请重试";
			}
		}
	}
	
	/**
	 * 删除单项下载
	 */
	public void delDownloadTask(DownloadTask download){
		if(downloadList.contains(download)){
			synchronized (listLock) {
				workQueue.remove(download);
				download.isRunning = false;
				downloadList.remove(download);
				dao.delete(download.getSound_url());
				delLocalData(download);
				gotoUpdateUI();
				for (Iterator<DownloadSoundsListener> iterator = downloadListeners.iterator(); iterator.hasNext();) {
					DownloadSoundsListener downloadSoundsListener = iterator.next();
					if(downloadSoundsListener!=null){
						downloadSoundsListener.onTaskDelete();
					}
				}
			}
		}
	}
	
	/**
	 * Builds the same path as getDownloadFile: downloadLocation, a separator, then the name
	 * ToolUtil.cutSoundUrl returns for the sound URL.
	 */
	public final void delLocalData(final DownloadTask download) {
				FileUtil.deleteFile(new File(download.downloadLocation+File.separator+ToolUtil.cutSoundUrl(download.getSound_url())));
	}
	
	/**根据专辑id把已经全部下载完成的任务进行排序*/
	public final ArrayList<DownloadTask> getSortedFinishedDownloadList() {
		ArrayList<DownloadTask> finishedDownloadList = getFinishedTasks();
		if(finishedDownloadList!=null&&finishedDownloadList.size()>1){
			try {
				Collections.sort(finishedDownloadList, new  Comparator<DownloadTask>() {
					public int compare(DownloadTask lhs, DownloadTask rhs) {
						// Tasks are ordered by albumId, then by update_time within the same album.
						// A pair involving null compares as 0.
						if(lhs!=null&&rhs!=null){
							if(lhs.albumId!=rhs.albumId){
								return lhs.albumId<rhs.albumId ? -1 : 1;
							}
							return lhs.update_time>rhs.update_time ? 1 : (lhs.update_time<rhs.update_time ? -1 : 0);
						}else{
							return 0;
						}
					}
				});
			} catch (Exception e) {//比较规则不一致时排序可能抛出异常
				Logger.d("下载列表排序算法异常");
			}
		}
		return finishedDownloadList;
	}
	
	/**判断soundinfo是否下载完毕*/
	public final boolean isDownloadCompleted(SoundInfoDetail soundinfo) {
			boolean result = false;
			Iterator<DownloadTask> iterator = downloadList.iterator();
			while(iterator.hasNext()){
				DownloadTask taskitem = iterator.next();
				if(soundinfo.getId() == taskitem.getId() && taskitem.status == 6){
					result = true;
					break;
				}
			}
		return result;
	}
	
	
	/** 根据soundinfo获取本地文件
	 * @param soundinfo 声音信息
	 */
	public final File getDownloadFile(SoundInfoDetail soundinfo) {
		File file = null;
		Iterator<DownloadTask> iterator = downloadList.iterator();
		while(iterator.hasNext()){
			DownloadTask taskitem = iterator.next();
			// Like delLocalData, this appends the file name cut from the sound URL to
			// downloadLocation.
			if(soundinfo.getId() == taskitem.getId() && taskitem.downloadLocation!=null){
				file =  new File(taskitem.downloadLocation+File.separator+ToolUtil.cutSoundUrl(taskitem.getSound_url()));
				break;
			}
		}
		return file;
	}
	
	
	/**
	 * Tasks are paused before the pool shuts down, and the statics are cleared last; after this,
	 * getInstance builds a new instance and start() creates a new pool.
	 */
	public static final void releaseOnExit(){
		if(instance!=null){
			instance.stop();//停止任务的信号
			instance.shutdownAndAwaitTermination();
			currentExcutingTask = null;
			DownloadHandler.instance.downloadList.clear();
			DownloadHandler.instance.downloadList = null;//垃圾收集更抓紧
			DownloadHandler.instance = null;//清除应用类的持有引用
		}
	}
	
	
	/**
	 * Waits up to 1000 ms for an orderly shutdown, then forces it and waits up to 1000 ms more.
	 * downloadPool is set to null only on this timeout path; if waiting throws, the pool is forced
	 * down and the thread's interrupt flag is set again.
	 */
	private final void  shutdownAndAwaitTermination() {
		if(downloadPool!=null){
			downloadPool.shutdown();
		}
		try{
			if (!downloadPool.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
				downloadPool.shutdownNow(); // Cancel currently executing tasks
				if (!downloadPool.awaitTermination(1000, TimeUnit.MILLISECONDS)) //校验是否结束
					System.err.println("Pool did not terminate");
				downloadPool = null;
			}
		}catch(Exception ie){
			downloadPool.shutdownNow(); // Cancel again if current thread also interrupted
			Thread.currentThread().interrupt(); // Preserve interrupt status
		}
	}	
}
