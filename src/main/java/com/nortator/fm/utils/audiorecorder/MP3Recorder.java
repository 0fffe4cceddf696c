package com.nortator.fm.utils.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.nortator.fm.utils.Logger;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 麦克风录音并编码为MP3文件（单声道16位PCM，用jump3r纯Java编码）。
 * 录音在后台线程进行，每过一整秒回调一次已录秒数，每读一段回调一次振幅（该段最大绝对值）。
 */
public class MP3Recorder {

	private static final String TAG = MP3Recorder.class.getSimpleName();

	private static final int SAMPLE_RATE = 44100;
	/** MP3码率 kbps */
	private static final int BIT_RATE = 64;
	/** LAME质量 0最好 9最差 */
	private static final int QUALITY = 5;

	public interface OnTimerChangedListener {
		/** 已录制的整秒数，在录音线程回调 */
		void onTimerChanged(int seconds);

		/** 最近一段声音的振幅，在录音线程回调 */
		void onSoundAmplitudeChanged(int amplitude);
	}

	private File mRecordFile;
	private OnTimerChangedListener mListener;
	private volatile boolean isRecording = false;
	private Thread mRecordThread;

	public void setRecordFile(File file) {
		this.mRecordFile = file;
	}

	public File getRecordFile() {
		return mRecordFile;
	}

	public void setTimerListener(OnTimerChangedListener listener) {
		this.mListener = listener;
	}

	/**
	 * 开始录音。文件无法创建或麦克风不可用时抛出IOException，此时没有开始录音。
	 */
	public void start() throws IOException {
		if (isRecording) {
			return;
		}
		if (mRecordFile == null) {
			throw new IOException("record file not set");
		}
		final Mp3Encoder encoder;
		try {
			encoder = new Mp3Encoder();
		} catch (RuntimeException e) {
			throw new IOException("mp3 encoder init failed", e);
		}
		int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize <= 0) {
			throw new IOException("AudioRecord not supported");
		}
		// 一次最多读0.1秒，缓冲区至少取最小值
		int bufferSamples = Math.max(minBufferSize / 2, SAMPLE_RATE / 10);
		final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSamples * 2);
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			throw new IOException("AudioRecord init failed");
		}
		final FileOutputStream out;
		try {
			out = new FileOutputStream(mRecordFile);
		} catch (IOException e) {
			audioRecord.release();
			throw e;
		}
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			audioRecord.release();
			out.close();
			throw new IOException("AudioRecord start failed", e);
		}
		isRecording = true;
		final short[] pcm = new short[SAMPLE_RATE / 10];
		mRecordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(audioRecord, encoder, out, pcm);
			}
		}, TAG);
		mRecordThread.start();
	}

	/**
	 * 停止录音，等待编码线程写完文件
	 */
	public void stop() {
		if (!isRecording) {
			return;
		}
		isRecording = false;
		if (mRecordThread != null) {
			try {
				mRecordThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mRecordThread = null;
		}
	}

	private void record(AudioRecord audioRecord, Mp3Encoder encoder, FileOutputStream out, short[] pcm) {
		// MP3缓冲区大小按LAME建议：1.25 * 样本数 + 7200
		byte[] mp3Buffer = new byte[(int) (1.25 * pcm.length) + 7200];
		long totalSamples = 0;
		int lastSeconds = 0;
		try {
			while (isRecording) {
				int read = audioRecord.read(pcm, 0, pcm.length);
				if (read < 0) {
					// 读取出错（如麦克风被占用），结束本次录音
					Logger.logMsg(TAG, "读取录音数据失败:" + read);
					break;
				}
				if (read == 0) {
					continue;
				}
				int amplitude = 0;
				for (int i = 0; i < read; i++) {
					int abs = Math.abs(pcm[i]);
					if (abs > amplitude) {
						amplitude = abs;
					}
				}
				int encoded = encoder.encode(pcm, read, mp3Buffer);
				if (encoded > 0) {
					out.write(mp3Buffer, 0, encoded);
				}
				totalSamples += read;
				int seconds = (int) (totalSamples / SAMPLE_RATE);
				if (mListener != null) {
					mListener.onSoundAmplitudeChanged(amplitude);
					if (seconds != lastSeconds) {
						mListener.onTimerChanged(seconds);
					}
				}
				lastSeconds = seconds;
			}
			int flushed = encoder.flush(mp3Buffer);
			if (flushed > 0) {
				out.write(mp3Buffer, 0, flushed);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logMsg(TAG, "写入录音文件失败");
		} finally {
			isRecording = false;
			try {
				audioRecord.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			audioRecord.release();
			encoder.close();
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * jump3r的LAME编码器，模块的连接方式与jump3r自带的LameEncoder相同，
	 * 但不使用javax.sound（Android上没有）。
	 */
	private static class Mp3Encoder {

		private final Lame lame;
		private final LameGlobalFlags gfp;
		private int[] samples = new int[0];

		Mp3Encoder() {
			lame = new Lame();
			GainAnalysis ga = new GainAnalysis();
			BitStream bs = new BitStream();
			Presets p = new Presets();
			QuantizePVT qupvt = new QuantizePVT();
			Quantize qu = new Quantize();
			VBRTag vbr = new VBRTag();
			Version ver = new Version();
			ID3Tag id3 = new ID3Tag();
			Reservoir rv = new Reservoir();
			Takehiro tak = new Takehiro();
			MPGLib mpg = new MPGLib();
			Interface intf = new Interface();
			Common common = new Common();

			lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
			bs.setModules(ga, mpg, ver, vbr);
			id3.setModules(bs, ver);
			p.setModules(lame);
			qu.setModules(bs, rv, qupvt, tak);
			qupvt.setModules(tak, rv, lame.enc.psy);
			rv.setModules(bs);
			tak.setModules(qupvt);
			vbr.setModules(lame, bs, ver);
			mpg.setModules(intf, common);
			intf.setModules(vbr, common);

			gfp = lame.lame_init();
			gfp.num_channels = 1;
			gfp.in_samplerate = SAMPLE_RATE;
			gfp.out_samplerate = SAMPLE_RATE;
			gfp.mode = MPEGMode.MONO;
			gfp.brate = BIT_RATE;
			gfp.quality = QUALITY;
			id3.id3tag_init(gfp);
			gfp.write_id3tag_automatic = false;
			if (lame.lame_init_params(gfp) < 0) {
				throw new IllegalStateException("lame_init_params failed");
			}
		}

		/**
		 * 编码16位样本，返回写入mp3Buffer的字节数
		 */
		int encode(short[] pcm, int count, byte[] mp3Buffer) {
			if (samples.length < count) {
				samples = new int[count];
			}
			// LAME的int接口按32位满量程取样
			for (int i = 0; i < count; i++) {
				samples[i] = pcm[i] << 16;
			}
			return lame.lame_encode_buffer_int(gfp, samples, samples, count, mp3Buffer, 0, mp3Buffer.length);
		}

		int flush(byte[] mp3Buffer) {
			return lame.lame_encode_flush(gfp, mp3Buffer, 0, mp3Buffer.length);
		}

		void close() {
			lame.lame_close(gfp);
		}
	}
}
