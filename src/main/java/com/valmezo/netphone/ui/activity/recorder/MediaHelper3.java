/*
 * Plays a fixed test sequence on the voice-call stream while recording the microphone to a PCM
 * file, and keeps only the audio captured from the moment a marker tone starts. syncPlayAndRecord
 * starts a recording thread and a playback thread that share the singleton. The playback thread
 * stamps the save moment with setSaveRec when the marker begins, and calls stopRecord when it
 * finishes. The recording thread counts 20 ms frames with recAFrame, and uses isSaveRec and recLen
 * to decide when writing starts and how much of the first frame to keep. Both threads work in
 * 16-bit mono at 8000 Hz, where one frame is 320 bytes.
 */
package com.valmezo.netphone.ui.activity.recorder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.valmezo.netphone.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint({ "NewApi", "NewApi" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaHelper3 {

	// The playback loop indexes these tone frames with pause_idx from 0 to 4 during each
	// five-frame burst.
	private static byte[][] vpause1khz_26db = PauseTone3.frames(5, -26, 1000);
	private static byte[][] vpause1562_2812_3437hz_16db = PauseTone3.frames(5, -16, 1562, 2812, 3437);
	
	// One 20 ms frame of silence, 160 zero samples of 16 bits; the loop writes fsize bytes from
	// it, which is 320 at 8000 Hz.
	private static byte[] null_pcm = new byte[320];
	private static MediaHelper3 inst = null;
	private Context con;
	
	
	private MediaHelper3() {};
	
	// Creates the shared instance on first use, without locking, and keeps the context only from
	// that first call; later calls return the same object whatever context they pass.
	public static MediaHelper3 instance(Context con) {
		if (inst == null) {
			inst = new MediaHelper3();
			inst.con = con;
		}
		return inst;
	}
	
	private byte[] tier_data = null;
	
	// Cleared by the playback thread through stopRecord and polled by the recording loop on
	// another thread, hence volatile.
	private volatile boolean isRecording = false;
	private boolean isPlaying = false;
	
	private void stopRecord(){
		this.isRecording=false;
		System.out.println("stop record.");
		Log.w("sync", "isRecording = " + this.isRecording);
	}
	
	// Wall-clock millisecond at which the marker tone started; zero means no save mark is set.
	private long savetimetick = 0;
	// Recording clock: the wall time of the first counted frame, the largest lead in ms of the
	// frame clock over wall time, and the number of frames read.
	private long synRecOriTick = 0, synRecBufTick = 0, synRecCount = 0;
	// The first 20 frames (400 ms) are read but excluded from the recording clock.
	private int skipCount = 20;
	
	private void resetSaveRec(){
		// Locks the singleton because the playback thread writes the mark while the recording
		// thread reads it.
		synchronized(inst){
			inst.savetimetick = 0;
		}
	}
	
	private void setSaveRec(){
		synchronized(inst){
			inst.savetimetick = System.currentTimeMillis();
			System.out.println("set save rec..." + inst.savetimetick + " synRecOriTick=" + synRecOriTick + " synRecCount=" + synRecCount + " synRecBufTick=" + synRecBufTick);
		}
	}
	
	private boolean isSaveRec(){
		boolean flag;
		synchronized(inst){
			// Saving starts once the expected frame end reaches the mark plus the buffering lead.
			// Example: origin 1000 and count 30 give 1000+10*20=1200; mark 1150 plus lead 30 gives
			// 1180, so the result is true.
			flag = (inst.savetimetick!=0 && (synRecOriTick+(synRecCount-skipCount)*20 >= savetimetick + synRecBufTick));
		}
		return flag;
	}
	
	private int recLen(){
		// Milliseconds by which the current frame end lies past the save point. 20 or more means
		// the whole frame lies past it, which is reported as 0. Example: 1190 against 1180 gives
		// 10.
		int len = (int)(synRecOriTick+(synRecCount-skipCount)*20 - (savetimetick + synRecBufTick));
		if(len >= 20)
			len = 0;
		return len;
	}
	
	private void initSyncRec(){
		synRecOriTick = 0;
		synRecBufTick = 0;
		synRecCount = 0;
	}
	
	private void recAFrame(){
		long difTick;
		synRecCount++;
			
		if(synRecCount > skipCount){
			// The origin is the wall time of the first frame after the skipped ones.
			if(synRecOriTick == 0){
				synRecOriTick = System.currentTimeMillis();
			}
				
			// Expected end of this frame minus now. Just after the origin, at count 21, this is
			// about 20 ms. Only the maximum over all frames is kept.
			difTick = (synRecOriTick+(synRecCount-skipCount)*20) - System.currentTimeMillis();
				
			if(difTick > synRecBufTick)
				synRecBufTick = difTick;
		}
	}
	
	private IMediaHelperCb mscb = null;
	
	public void syncPlayAndRecord(String filepath) {
	    syncRecord (16, 8000, 1, filepath, 0);
	    syncPlay (16, 8000, 1, "", 0);
	}	
	
	@SuppressWarnings("deprecation")
	private void syncPlay(final int bits, final int rate, final int nchannels, String filepath, int timeout) {
	    // Clears any old mark so that recording saves nothing until this run's marker plays.
	    resetSaveRec();
	    // Loads 48000 bytes, 3 s of 16-bit mono at 8000 Hz. If it returns null, reading
	    // tier_data.length below throws, and the catch ends playback.
	    this.tier_data = this.cpFile("taier_01.pcm", 48000);
		(new Thread(new MHRunnable3(new RecordParam3(bits, rate, nchannels, filepath, timeout, 0)) {
		    @SuppressLint("NewApi")
			@Override
		    public void run(Object param) {

		        RecordParam3 rp = (RecordParam3)param;
		        
		        System.out.println("start play.");
		        Log.w("sync", "start play");
				int miniBufferSize = 0;  
		        
				// Bytes per 20 ms frame: 8000*2/50 = 320.
				int fsize = (rp.rate * 2) / 50;
		        
		        AudioTrack audioTrack = null;
				
		        try {	
		        	miniBufferSize = AudioTrack.getMinBufferSize(rp.rate, AudioFormat.CHANNEL_OUT_MONO  
		        	        , rp.bits == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
		        	
		        	audioTrack = new AudioTrack (AudioManager.STREAM_VOICE_CALL, rp.rate, AudioFormat.CHANNEL_OUT_MONO
									, rp.bits == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT, miniBufferSize, AudioTrack.MODE_STREAM);
		        	
		        	// 开始播放
		        	audioTrack.play();
		        	isPlaying = true;
		        	
		        	// Each count is one loop pass. The two 1 kHz bursts and the silences make 90
		        	// frames, about 1.8 s at 20 ms each, before the marker.
		        	int pre_voice_count = 5, null1_count = 40, pause1_count = 5, 
		        			null2_count = 40,  pause2_count = 5, pause_idx = 0, delay_count = 100,
		        			sleep_t = 20, null3_count = 15, tier_count = 1, null4_count = 5;
		        	while(isPlaying) {
		        		// Sequence: 1kHz tone, silence, 1kHz tone, silence, marker tones
		        		// (recording is saved from here on), silence, sample clip, silence, delay
		        		if(pre_voice_count > 0){
		        			
		        			audioTrack.write(vpause1khz_26db[pause_idx], 0, fsize); 
		        			pause_idx ++;
		        			pre_voice_count --;
		        		}else if(null1_count > 0){
		        			
		        			audioTrack.write(null_pcm, 0, fsize);
		        			pause_idx = 0;
		        			null1_count--;
		        		}else if(pause1_count > 0){
		        			
		        			audioTrack.write(vpause1khz_26db[pause_idx], 0, fsize);
		        			pause_idx ++;
		        			pause1_count --;
		        		}else if(null2_count > 0){
		        			
		        			audioTrack.write(null_pcm, 0, fsize);
		        			pause_idx = 0;
		        			null2_count--;
		        		}else if(pause2_count > 0){
		        			// On the first marker frame this sets the save mark. From then on each
		        			// 20 ms frame gets only a 15 ms sleep, so writes run ahead and the
		        			// blocking stream write paces them.
		        			if(pause2_count == 5){
		        				
		        				inst.setSaveRec();
		        				sleep_t = 15;
		        			}
		        			audioTrack.write(vpause1562_2812_3437hz_16db[pause_idx], 0, fsize);
		        			pause_idx ++;
		        			pause2_count --;
		        		}else if(null3_count > 0){
		        			audioTrack.write(null_pcm, 0, fsize);
		        			null3_count --;
		        		}else if(tier_count > 0){
		        			// Writes the whole clip in one call.
		        			audioTrack.write(tier_data, 0, tier_data.length);
		        			tier_count --;
		        		}else if(null4_count > 0){
		        			audioTrack.write(null_pcm, 0, fsize);
		        			null4_count --;
		        		}else if(delay_count > 0){
		        			// DO NOTHING
		        			delay_count --;
		        		}else {
		        			// Reached after 100 passes that only sleep, about 1.5 s at 15 ms,
		        			// during which the recorder keeps running.
		        			break;
		        		}
		        		
		        		Thread.sleep(sleep_t);
		        	}
		            
		        } catch (Exception e) {
		            // playback ends; cleanup runs in finally
		            LogUtil.e("崩溃",e);
		            // Exits run, but the finally block still releases the track and stops
		            // recording.
		            return;
		        } finally {
		        	if(audioTrack != null){
			            audioTrack.stop();
			            audioTrack.release();
		        	}
		        	
		        	// Ends the recording loop once playback is over or has failed.
		        	inst.stopRecord();
		        	System.out.println("play end.");
		        	Log.w("sync", "play end.");
		        }
		    }
		})) .start();		    
	}
	
	private void syncRecord(final int bits, final int rate, final int nchannels, String filepath, int timeout) {
	    (new Thread(new MHRunnable3(new RecordParam3(bits, rate, nchannels, filepath, timeout, 0)) {
            @Override
            public void run(Object param) {
                
                RecordParam3 rp = (RecordParam3)param;
                
                System.out.println("start record.");
                Log.w("sync", "start record.");
                
    			int miniBufferSize = 0;  
                
    			int fsize = (rp.rate * 2) / 50;
    	        					
                AudioRecord    audioRecord     = null;
                DataOutputStream dos           = null;
                int size = 0;
                
                try {
	                miniBufferSize = AudioRecord.getMinBufferSize(rp.rate, AudioFormat.CHANNEL_IN_MONO, rp.bits == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
	                Log.w("sync", "record buffer size:" + miniBufferSize);
	                audioRecord = new AudioRecord (MediaRecorder.AudioSource.MIC, 
	                			rp.rate,  
	                			AudioFormat.CHANNEL_IN_MONO,  
	                			rp.bits == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT, miniBufferSize);
	                
	                if(audioRecord != null)
	                	Log.w("sync", "audioRecord is initial success");
                    
                    dos = new DataOutputStream(new BufferedOutputStream(
                                new FileOutputStream(new File(rp.filepath))));
                    Log.w("sync", "begin record.");
                    // Holds one 20 ms frame per read, matching the 20 ms step of the recording
                    // clock.
                    byte[] tempBuffer = new byte[fsize];  
                    if(audioRecord != null){
	                    audioRecord.startRecording();
	                    isRecording = true;
	                    // Resets the clock at each start, so frame counts start from this
	                    // recording.
	                    inst.initSyncRec();

	                    boolean isSaveFirst = true;
	                    while (isRecording) {
	                        int audioStatus = audioRecord.read(tempBuffer, 0, tempBuffer.length);
	                        Log.w("sync", "read number is  "+audioStatus);
	                        // A failed read is retried after 10 ms and does not count as a frame.
	                        if(audioStatus == AudioRecord.ERROR_INVALID_OPERATION){
	                            Thread.sleep(10);
	                            continue;
	                        }
	                        
	                        // Counts the frame before the save check, so the check uses this
	                        // frame's end time.
	                        inst.recAFrame();
	                        if(inst.isSaveRec()){
	                        	try {   
	                        		if(isSaveFirst){
	                        			// first saved frame keeps only its tail that lies after the save mark
	                        			int reclen = inst.recLen()*16;
	                        			// recLen is in ms, and each ms is 16 bytes at 8000 Hz
	                        			// 16-bit, so 10 ms keeps the last 160 bytes; 0 keeps the
	                        			// whole frame.
	                        			if(reclen > 0){
		                        			size += reclen;                        			
		                        			dos.write(tempBuffer, tempBuffer.length - reclen, reclen);
		                                	Log.w("sync", "size: "+reclen);
	                        			}else{
	                        				size += fsize;
	                    					dos.write(tempBuffer, 0, tempBuffer.length);
	                                    	Log.w("sync", "size: "+fsize);
	                        			}
	                        			isSaveFirst = false;
	                        		} else {
		                        		size += fsize;
		                                dos.write(tempBuffer, 0, tempBuffer.length);
		                                Log.w("sync", "size: "+fsize);
	                        		}                                
	                            } catch (IOException e) {   
	                                e.printStackTrace();   
	                            } 
	                        }
	                    }
	                    // Sent after the loop stops, only when a callback was registered.
	                    if(inst.mscb != null){
		                    inst.mscb.notifyEvt(8, null);
	                    }
                    }
                    
                } catch (Exception e) {
                	LogUtil.e("崩溃",e);
                } finally {
                    // Stops and releases the recorder before flushing and closing the file; each
                    // step catches its own errors.
                    if(audioRecord != null) {
                    	try {
	                    	audioRecord.stop();
                            Log.w("sync", "total size is :"+size);
	                        audioRecord.release();//释放资源
	                    } catch (Exception e) {
	                    	LogUtil.e("崩溃",e);
	                	}
                    }
                    
                    if(dos != null) {
                    	try {
	                    	dos.flush();
	                    	dos.close();
	                    } catch (IOException e) {
	                    	e.printStackTrace();
	                	}
                    }
                    Log.w("sync", "stop record.");
                }
            }
        })) .start();     
    }
	
	// Stores the callback on the singleton, where the recording thread reads it.
	public void setCallback(IMediaHelperCb cb){
		MediaHelper3.inst.mscb = cb;
	}

	// Reads the asset only when no file of that name exists
	private byte[] cpFile(String filename, int fsize)  
	{
		byte[] bt = null; 
		
		File file = new File(filename);
		// Returns null when a file of that name exists or the asset cannot be read; otherwise
		// returns a buffer of fsize bytes filled by a single read.
		if(!file.exists()){
			try {  
		        BufferedInputStream bis = new BufferedInputStream(MediaHelper3.inst.con.getResources().getAssets().open(filename));
		        bt = new byte[fsize];
		        bis.read(bt);  
		        bis.close();  
		    } catch (IOException e) {  
		        e.printStackTrace();  
		    }
		}
        
        return bt;  
    }	
}
