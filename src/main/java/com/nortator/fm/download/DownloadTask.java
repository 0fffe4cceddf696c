/*
 * Downloads one sound into a temp file in the current download location, resuming after the bytes
 * already stored, and reports progress and end state through DownloadHandler. run() calls
 * download(), which checks the network, reads the local and remote lengths, and checks free space.
 * It then opens the file and an HTTP client, sends a GET with a Range header when part of the file
 * is stored, and copies the body in 8192-byte chunks while isRunning stays true. The outcome sets
 * status and refreshes the UI, and run() maps each exception to a failure, a pause of all
 * downloads or an error code. closeNetAndFile() runs after every outcome.
 */
package com.nortator.fm.download;

import android.accounts.NetworkErrorException;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.download.error.NoMemoryException;
import com.nortator.fm.downloadListener.MemoryAllRunnable;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.utils.Logger;
import com.nortator.fm.utils.StorageUtils;
import com.nortator.fm.utils.ToolUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 下载TASK
 *
 */
public class DownloadTask extends SoundItemBean implements Runnable,
		Serializable {

	/**
	 * 网络端文件字节长度
	 */
	public long totalSize;

	/**
	 * 本地已下载文件字节长度
	 */
	public long localFileLength;

	/**
	 * 已完成字节长度
	 */
	public long compeleteSize;

	/**
	 * 是否正在运行
	 */
	public volatile boolean isRunning;

	/**
	 * 当前下载状态
	 */
	public int status;

	/**
	 * Name of the temp file, derived from sound_url through ToolUtil.cutSoundUrl.
	 */
	private String mFileName;

	/**
	 * Time of the last progress report, used by fireProgressChangeEvent to throttle UI updates.
	 */
	private long lastSendTime;

	/**
	 * Opened in "rwd" mode on tempFile by each download() call and closed together with client in
	 * closeNetAndFile.
	 */
	private RandomAccessFile saveFile;

	/**
	 * The file being written; its current length is the offset a resumed download continues from.
	 */
	private File tempFile;

	/**
	 * Storage root whose free space is checked before any bytes are requested.
	 */
	private File file;

	/**
	 * Client for the body request of the current download; the length probe uses its own client.
	 */
	private DefaultHttpClient client;

	private static final int BUFFER_SIZE = 8192;

	private static final long serialVersionUID = 1L;

	public String downloadLocation;

	/**
	 * Leaves every field at its default, so status is 0 and isRunning is false until they are set.
	 */
	public DownloadTask() {

	}

	/**
	 * Copies the sound's fields from sb, sets status 3 and sets isRunning true so the read loop in
	 * download() can run; download() reads the location again before using it.
	 */
	public DownloadTask(SoundItemBean sb) {
		build_time = sb.getBuild_time();
		count_comment = sb.getCount_comment();
		count_like = sb.getCount_like();
		count_play = sb.getCount_play();
		count_relay = sb.getCount_relay();
		cover_path = sb.getCover_path();
		cover_url = sb.getCover_url();
		duration = sb.getDuration();
		duration_time = sb.getDuration_time();
		extra_attr = sb.getExtra_attr();
		id = sb.getId();
		setIs_praise(sb.getIs_praise());
		setIs_relay(sb.getIs_relay());
		setOrigin(sb.getOrigin());
		setSound_path(sb.getSound_path());
		setSound_url(sb.getSound_url());
		status = 3;
		setTitle(sb.getTitle());
		setUid(sb.getUid());
		setUpdate_time(sb.getUpdate_time());
		setUser_avatar(sb.getUser_avatar());
		setUser_id(sb.getUser_id());
		setUser_nick(sb.getUser_nick());
		setAlbumCoverPath(sb.getAlbumCoverPath());
		setAlbumId(sb.getAlbumId());
		setAlbumTitle(sb.getAlbumTitle());

		isRunning = true;
		downloadLocation = StorageUtils.getCurrentDownloadLocation();
	}

	/**
	 * ConnectTimeoutException and SocketTimeoutException are subclasses of IOException, so their
	 * catches must come before the IOException catch. Without space the task's local data is
	 * deleted and every download is paused. Without a network every download is paused, but this
	 * task's status is not changed here.
	 */
	@Override
	public void run() {
		try {
			download(this);
		} catch (SocketTimeoutException e) {
			handleDownloadFailed();
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			// 网络超时
			createNotEnoughSpaceDialog(1002);
			handleDownloadFailed();
			e.printStackTrace();
		}  catch (ClientProtocolException e) {
			handleDownloadFailed();
			e.printStackTrace();
		} catch (IOException e) {
			handleDownloadFailed();
			e.printStackTrace();
		} catch (NetworkErrorException e) {
			// 网络连接失败
			createNotEnoughSpaceDialog(1000);
			DownloadHandler.getCurrentInstance().pauseAllDownload();
			e.printStackTrace();
		} catch (NoMemoryException e) {
			DownloadHandler.getCurrentInstance().delLocalData(this);
			DownloadHandler.getCurrentInstance().pauseAllDownload();
			// 空间不足
			createNotEnoughSpaceDialog(1001);
			e.printStackTrace();
		} finally {
			// Runs after every outcome so the file handle and the pooled connections are released;
			// an error while closing is only printed.
			try {
				closeNetAndFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Status values set in this class: 1 while running, 2 when paused or failed, 6 when finished.
	 * The bytes already in the temp file are kept and the download continues after them, unless
	 * the server ignores the range and sends the whole file, which is then written from the start.
	 */
	private void download(DownloadTask item) throws SocketTimeoutException,
			IOException, ClientProtocolException, ConnectTimeoutException, NetworkErrorException, NoMemoryException {
		// 无网络时阻断下载
		if (!Constants.isNetworkAvailable) {
			throw new NetworkErrorException("Network blocked.");
		}

		// Marks the task running before any network work, so a failure below always moves it away
		// from 1.
		status = 1;

		// Registers this as the task DownloadHandler is executing now.
		DownloadHandler.currentExcutingTask = this;

		mFileName = ToolUtil.cutSoundUrl(sound_url);

		// Read again so that a location changed since construction is used for this attempt.
		downloadLocation = StorageUtils.getCurrentDownloadLocation();
		
		lastSendTime = System.currentTimeMillis();
		
		tempFile = new File(downloadLocation + File.separator + mFileName);

		// Free space is measured on the part of the location before the first "/nortator".
		file = new File(downloadLocation.substring(0, downloadLocation.indexOf("/nortator")));

		// Both length lookups read tempFile, so it must be set first. getRemoteFileLength skips
		// the network when the file exists and a totalSize from an earlier attempt is still held.
		localFileLength = this.getLocalFileLength();
		totalSize = getRemoteFileLength();
		
		// -1 means nothing stored yet, which is 0 bytes done
		compeleteSize = Math.max(localFileLength, 0);
		// SD卡空间是否满足参数中总下载大小
		long storage = StorageUtils.getAvailableMemorySize(file);
		Logger.d("storage:" + storage + "totalSize:" + totalSize);
		// Only the missing bytes must fit. For example, a total of 5,000,000 with 2,000,000 stored
		// needs 3,000,000 free. When totalSize is -1 the difference is negative and the check
		// passes.
		if (totalSize - tempFile.length() > storage) {
			throw new NoMemoryException("SD card no memory");
		}

		// In "rwd" mode each write of content reaches the device synchronously before write
		// returns.
		saveFile = new RandomAccessFile(tempFile, "rwd");
		client = new DefaultHttpClient();
		client.setParams(getHttpParams());
		HttpGet httpGet = new HttpGet(item.getSound_url());
		// Resumes only when something is stored and less than the total. For example, 1,000 of
		// 5,000 bytes stored seeks to 1000 and sends bytes=1000-5000. Otherwise no Range is sent
		// and writing starts at offset 0.
		if (localFileLength > -1 && localFileLength < totalSize) {
			saveFile.seek(localFileLength);
			String property = "bytes=" + localFileLength + "-" + totalSize;
			httpGet.addHeader("Range", property);
		}
		HttpResponse response = client.execute(httpGet);
		int i = response.getStatusLine().getStatusCode();
		// A 200 reply means the server sent the whole file, so writing restarts at offset 0 and
		// the count is reset. A 206 reply keeps the seek made above.
		if (i == 200 && localFileLength > -1) {
			saveFile.seek(0);
			compeleteSize = 0;
		}

		// A 404 reply or an unknown or zero total ends as a failure before any body is read, even
		// if the status is otherwise successful.
		if (i == 404 || totalSize == -1 || totalSize == 0) {
			handleDownloadFailed();
		} else if (i >= 200 && i <= 300) {
			InputStream inputStream 
					= response.getEntity().getContent();
			BufferedInputStream bis = new BufferedInputStream(inputStream,
					BUFFER_SIZE);
			byte[] buffer = new byte[BUFFER_SIZE];
			int length;
			// Each chunk is written at the current file position and added to compeleteSize. End
			// of stream counts as completion and returns, which skips the pause check below.
			while (isRunning) {
				length = bis.read(buffer, 0, BUFFER_SIZE);
				if (length == -1) {
					Logger.d("compeleteSize------->" + compeleteSize + "----" + totalSize);
					handleDownloadCompleted();
					return;
				}
				saveFile.write(buffer, 0, length);
				compeleteSize += length;
				this.fireProgressChangeEvent();
			}

			// Reached only after isRunning was cleared from outside. A stop with bytes still
			// missing is saved as a pause, while a stop at or past totalSize changes nothing here.
			if (!isRunning) {
				if (compeleteSize < totalSize) {
					handleDownloadPause();
				}
			}
		} else {
			handleDownloadFailed();
		}
	}

	/**
	 * Closes nothing when either resource was never opened, as when download() throws before
	 * opening them.
	 */
	private void closeNetAndFile() throws IOException {
		if (saveFile == null || client == null) {
			return;
		}

		saveFile.close();
		client.getConnectionManager().shutdown();
	}

	/**
	 * Informs DownloadHandler only when more than 500 ms have passed since the last report or when
	 * the count reaches totalSize. For example, chunks read 100, 300 and 600 ms after a report
	 * send only at 600 ms.
	 */
	private void fireProgressChangeEvent() throws IOException {
		long curr = System.currentTimeMillis();
		if (curr - lastSendTime > 500 || compeleteSize == totalSize) {
			lastSendTime = curr;
			DownloadHandler.getCurrentInstance().informUI(this);
		}
	}

	/**
	 * 获取本地文件的长度
	 * 
	 * @return localTempFile size
	 */
	public synchronized long getLocalFileLength() {
		// A missing file and an empty file both give -1, so callers treat zero stored bytes as
		// nothing stored.
		long contentLength = -1;

		if (tempFile != null && tempFile.exists()) {
			contentLength = tempFile.length();
		}

		if (contentLength <= 0) {
			contentLength = -1;
		}

		return contentLength;
	}

	/**
	 * 获取网络文件的长度
	 * 
	 * @return remoteContentLength
	 */
	public synchronized long getRemoteFileLength() {
		// Otherwise a full GET is sent only to read the entity's Content-Length, and the
		// connection is shut down at once. Any exception or a status outside 200..300 leaves -1;
		// an unknown length is returned as the entity reports it.
		long contentLength = -1;
		// 文件已保存在本地且已知总长度时，不用再请求网络，节省流量
		if (tempFile != null && tempFile.exists() && totalSize > 0) {
			contentLength = totalSize;
		} else {
			DefaultHttpClient httpClientRemote;
			httpClientRemote = new DefaultHttpClient();
			try {
				httpClientRemote.setParams(getHttpParams());
				HttpGet httpGet = new HttpGet(this.getSound_url());
				HttpResponse response;
				response = httpClientRemote.execute(httpGet);

				int i = response.getStatusLine().getStatusCode();
				if (i >= 200 && i <= 300) {
					contentLength = response.getEntity().getContentLength();
				}
			} catch (Exception e) {
			} finally {
				httpClientRemote.getConnectionManager().shutdown();
			}
		}

		return contentLength;
	}

	/**
	 * Builds a fresh parameter set for each client; the length probe and the download both use it.
	 */
	private HttpParams getHttpParams() {
		final HttpParams httpParams = new BasicHttpParams();

		/* 设置字符集 */
		HttpProtocolParams.setContentCharset(httpParams,
				"UTF-8");

		/* 设置是否是用Expect: 100-Continue进行握手 */
		HttpProtocolParams.setUseExpectContinue(httpParams, true);

		/* 设置客户端头信息(User Agent属性) */
		HttpProtocolParams
				.setUserAgent(
						httpParams,
						"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2041.4 Safari/537.36");

		// 连接timeout时间
		ConnManagerParams.setTimeout(httpParams, 4000L);

		// The pool wait and the connect timeout are both 4000 ms. A read that waits 10000 ms for
		// data times out.
		HttpConnectionParams.setConnectionTimeout(httpParams,
				4000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		return httpParams;
	}
	
	/**
	 * Codes 1000, 1001 and 1002 are interpreted by MemoryAllRunnable. Nothing is shown while
	 * FMApplication.getMainActivity() is null.
	 */
	private void createNotEnoughSpaceDialog(final int type) {
		if (FMApplication.getMainActivity() != null) {
			FMApplication.getMainActivity().runOnUiThread(new MemoryAllRunnable(type));
		}
	}

	/**
	 * Integer percent rounded down, and 0 while the total is unknown or zero. For example, 2,500
	 * of 10,000 bytes gives 25.
	 */
	public int getDownloadPercent() {
		long percent = 0;
		if (totalSize > 0) {
			percent = (100 * compeleteSize) / totalSize;
		}
		return (int) percent;
	}

	/**
	 * Sets status 6, refreshes both download lists and the UI, saves the task through dao, and
	 * then calls onTaskComplete on each non-null listener. With no DownloadHandler instance, only
	 * the status changes.
	 */
	private void handleDownloadCompleted() {
		status = 6;
		DownloadHandler currentInstance = DownloadHandler.getCurrentInstance();
		if (currentInstance != null) {
			currentInstance.refreshUnfinishedDownloadListUI();
			currentInstance.refreshFinishedDownloadListUI();
			currentInstance.gotoUpdateUI();
			DownloadHandler.dao.updataInfos(this);
			
			// 通知所有监听者，执行相关业务操作
			Iterator<DownloadHandler.DownloadSoundsListener> iterator = 
					currentInstance.downloadListeners.iterator();
			
			DownloadHandler.DownloadSoundsListener listener;
			while (iterator.hasNext()) {
				listener = iterator.next();
				if (listener == null) {
					continue;
				}
				listener.onTaskComplete();
			}
		}
	}

	/**
	 * A failure is recorded exactly like a pause, with status 2, so the task stays in the
	 * unfinished list.
	 */
	private void handleDownloadFailed() {
		handleDownloadPause();
	}

	/**
	 * Saves status 2 through dao and refreshes the unfinished list. With no DownloadHandler
	 * instance, only the field changes.
	 */
	private void handleDownloadPause() {
		status = 2;
		DownloadHandler currentInstance = DownloadHandler.getCurrentInstance();
		if (currentInstance != null) {
			currentInstance.refreshUnfinishedDownloadListUI();
			DownloadHandler.dao.updataInfos(this);
		}
	}
}
