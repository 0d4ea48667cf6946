/*
 * Drives a card reader plugged into the headset jack. Commands are played as audio by a
 * PlayThread, replies are collected by a DecodeThread, and both are interpreted by the IInstruct
 * that CSetting supplies. A CSwiperTask worker thread sleeps until startCSwiper hands it a
 * command, then runs the exchange and reports each step by posting a message code through
 * SendMessage. TaskHandler receives those messages on the thread that built the controller, moves
 * m_cswiperControllerState and calls the CSwiperStateChangedListener. A headset-plug receiver
 * raises or restores the media volume and stops running work on unplug, while getCSwiperKsn runs
 * its own blocking exchange on the caller's thread.
 */
package com.fenvetix.cswiper5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.cswiper5.IInstruct.CMD;
import com.fenvetix.cswiper5.IInstruct.ERROR;
import com.fenvetix.cswiper5.setting.CSetting;
import com.fenvetix.cswiper5.setting.CSettingFactory;
import com.fenvetix.cswiper5.thread.DecodeThread;
import com.fenvetix.cswiper5.thread.PlayThread;
import com.fenvetix.cswiper5.util.LogFile;

import java.util.Date;

/**
 * 刷卡控制器
 * 刷卡过程:
 * 1、实例化控制器时一起实例化相应的线程时，初始化sdk_Version
 * 2、用户调用startCSwiper，如果CSwiperControllerState.IDLE==state，则交给控制器与刷卡头进行通信处理。
 */
public class CSwiperController
{
	/**
	 * Error codes passed to onError: ERROR_2 goes with MSG_ONERROR, ERROR_FAIL_TO_START with
	 * MSG_ONERRORFAILTOSTART and ERROR_FAIL_TO_GET_KSN with MSG_ONERRORFAILTOGETKSN; the message
	 * text travels in msg.obj.
	 */
	private static final int ERROR_2							    = -1;	// 错误
	private static final int ERROR_FAIL_TO_START				    = -2;
	private static final int ERROR_FAIL_TO_GET_KSN				    = -3;

	/**
	 * Reported through onDecodeError. DECODE_RESULT_MAX is only the starting value of
	 * m_decodeResult; the worker posts one of the other four.
	 */
	public enum DecodeResult
	{
		DECODE_SWIPE_FAIL,			    // 解码刷卡失败
		DECODE_CRC_ERROR,			    // 解码CRC错误
		DECODE_COMM_ERROR,			    // 解码通信错误
		DECODE_UNKNOWN_ERROR,		    // 解码未知错误
		DECODE_RESULT_MAX			    // 解码错误无效
	}

	/**
	 * Texts sent as msg.obj with the error messages. Senders wrap them in new String, so listeners
	 * get equal text but never the same instance.
	 */
	public static final String		    ERRORMSG_COMMTIMEOUT                 = new String( "Communication is timeout!" );                                                                // 通信超时
	public static final String		    ERRORMSG_COMMFAIL		             = new String( "Communication is wrong!" );		                                                            // 通信错误
	public static final String		    ERRORMSG_STATEBUSY	                 = new String( "Communication is busy,the controller's state is not STATE_IDLE!" );		            // 忙碌状态
	public static final String		    ERRORMSG_DEVICEPLUGOUT	             = new String( "Device is plugged out!" );	                                                                // 拔出
	public static final String		    ERRORMSG_REQUESTAUDIOFOCUSFAIL		 = new String( "Request audio' focus fail." );		                                                        // 音频聚焦失败

	/**
	 * Message codes posted by SendMessage and dispatched by TaskHandler.handleMessage. Each value
	 * is distinct, and several codes also move the controller state, so that switch acts as the
	 * state machine.
	 */
	public static final int		        MSG_ONNODEVICEDETECTED		         = 1;
	public static final int		        MSG_ONWAITINGFORCARDSWIPE	         = 2;
	public static final int		        MSG_ONCARDSWIPDETECTED		         = 3;
	public static final int		        MSG_ONDECODINGSTART			         = 4;
	public static final int		        MSG_ONERROR							 = 5;
	public static final int		        MSG_ONINTERRUPTED			         = 6;
	public static final int		        MSG_ONTIMEOUT				         = 7;
	public static final int		        MSG_ONDECODECOMPLETED		         = 8;
	public static final int		        MSG_ONDECODEERROR					 = 9;
	public static final int		        MSG_ONWAITINGFORDEVICE		         = 0;
	public static final int		        MSG_ONSWIPERCONTROLLERSTATECHANGE	 = 10;
	public static final int		        MSG_ONRECVKSN                        = 11;
	public static final int		        MSG_ONERRORFAILTOSTART               = 12;
	public static final int		        MSG_ONERRORFAILTOGETKSN              = 13;

	private Context	                    m_context                            = null;
	private CSwiperStateChangedListener	m_listener					         = null;
	/**
	 * Last failure mapped by runForCommandOfSwipCard; it is written on the worker thread just
	 * before it is posted as msg.obj.
	 */
	private DecodeResult	            m_decodeResult			             = DecodeResult.DECODE_RESULT_MAX;
	/**
	 * Written by startCSwiper on the caller's thread and by TaskHandler, and read by the worker in
	 * StopRunOfCard. Any value other than STATE_IDLE makes readyToStartCSwiper throw.
	 */
	private CSwiperControllerState	    m_cswiperControllerState	         = CSwiperControllerState.STATE_IDLE;

	/**
	 * When true, plug events go to onDevicePlugged/onDeviceUnplugged. When false, a plug-in raises
	 * the volume instead; an unplug restores it in both cases.
	 */
	private boolean					    m_isDetectDeviceChange		         = false;
	/**
	 * KSN cache. Null means the reader has not been asked yet, so GetKsnWithBlock queries it.
	 * After a failed query the cache holds an empty string, and that value is returned without a
	 * new query until a plug event sets the cache back to null.
	 */
	private String                      m_ksn                                = null;
	private CSwiperTask				    m_task					             = null;
	private HeadsetPlugReceiver		    m_headsetPlugReceiver	             = null;
	private Handler					    m_Handler					         = null;
	private IInstruct				    m_instruct					         = null;
	private CSetting				    setting						         = null;
	private AudioManager			    m_audioManager				         = null;
	private Object		                m_audioFocus				         = null;//用于保存聚焦的焦点情况

	/**
	 * Read once in the constructor, so every later restore goes back to the volume as it was at
	 * construction time.
	 */
	private int						    m_preSysMediaVolume			         = 0;	// 用于暂存系统默认媒体音频音量
	private int						    m_preSysEffect				         = 0;
	private int						    m_platformSdkVer			         = android.os.Build.VERSION.SDK_INT;

	/**
	 * Order matters here. CSetting must exist before CSwiperTask, which takes its play and decode
	 * threads from it. m_task.start() launches the worker plus both helper threads, and the worker
	 * then blocks in wait() until a command arrives. The volume is saved only after m_audioManager
	 * is set.
	 */
	public CSwiperController(Context cx, CSwiperStateChangedListener s)
	{
		LogFile.writeLog( "CSwiperController", "初始化CSwiperController....." );

		// Both arguments are used later without further checks: the listener in every callback,
		// and the context for the receiver and AudioManager.
		if ( cx == null || s == null ) { throw new NullPointerException( new String( "the paramers are wrong!" ) ); }

		m_context = cx;
		m_listener = s;

		setting = CSettingFactory.create();
		m_task = new CSwiperTask( setting );
		m_task.start();

		// Handler() binds to the Looper of the constructing thread, so TaskHandler's listener
		// callbacks run there; constructing on a thread without a Looper throws.
		m_Handler = new TaskHandler();
		m_instruct = setting.getInstruct();

		m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;

		// Registered here and removed only by deleteCSwiper.
		m_headsetPlugReceiver = registerHeadsetPlugReceiver( m_context );
		m_audioManager = ( AudioManager ) m_context.getSystemService( Context.AUDIO_SERVICE );
		saveCurrentSysMediaVolumn();

		LogFile.writeLog( "CSwiperController", "初始化CSwiperController成功" );
	}

	public enum CSwiperControllerState
	{
		STATE_IDLE, // 空闲状态
		STATE_WAITING_FOR_DEVICE, // 等待连接
		STATE_RECORDING, // 等待刷卡
		STATE_DECODING, // 解码中
		STATE_MAX
		// 无效
	}

	/**
	 * Broadcasts arrive on the main thread, so onDevicePlugged and onDeviceUnplugged are called
	 * from here rather than through TaskHandler.
	 */
	public class HeadsetPlugReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ( intent.getAction().equals( Intent.ACTION_HEADSET_PLUG ) )
			{
				// Only plug intents that carry all three extras are handled. Each handled one,
				// whether plug or unplug, clears the cached KSN so the next getCSwiperKsn asks the
				// reader again.
				if ( intent.hasExtra( "state" ) && intent.hasExtra( "name" ) && intent.hasExtra( "microphone" ) )
				{
					ResetInitState();

					// A state of 1 means plugged in; any other value is handled as an unplug.
					if ( intent.getIntExtra( "state", 0 ) == 1 )
					{
						if ( m_isDetectDeviceChange )
						{
							m_listener.onDevicePlugged();
						}
						else
						{
							// With change detection off, a plug-in prepares the reader at once:
							// the music stream goes to maximum and the play thread's soft volume
							// is turned on.
							MaxMediaVolumn();
						}
					}
					else
					{
						if ( m_isDetectDeviceChange )
						{
							m_listener.onDeviceUnplugged();
						}
						// 恢复系统音量并将播放静音
						MinMediaVolumn();
						// 设备已拔出，停止异步任务执行的所有操作
						StopAllWork();
					}
				}
			}
			else
			{
				// abortBroadcast stops this ordered broadcast here, so headset button presses do
				// not reach receivers of lower priority.
				if ( intent.getAction().equals( Intent.ACTION_MEDIA_BUTTON ) )
				{
					abortBroadcast();
				}
			}
		}
	}

	/**
	 * Callable from any thread. The message is queued to TaskHandler, so callbacks happen later,
	 * in the order that one sender posted them.
	 */
	public void SendMessage(int what, Object obj)
	{
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		m_Handler.sendMessage( msg );
	}

	/**
	 * Every listener callback except the plug callbacks comes from here. Because handling is
	 * queued, the worker has usually moved on by the time a state change is applied.
	 */
	public class TaskHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage( msg );
			switch ( msg.what )
			{
				case MSG_ONNODEVICEDETECTED:
					m_listener.onNoDeviceDetected();
					break;

				case MSG_ONWAITINGFORCARDSWIPE:
					// The reader answered the card command and now waits for a swipe.
					m_cswiperControllerState = CSwiperControllerState.STATE_RECORDING;
					m_listener.onWaitingForCardSwipe();
					break;

				case MSG_ONCARDSWIPDETECTED:
					m_listener.onCardSwipeDetected();
					break;

				case MSG_ONDECODINGSTART:
					m_cswiperControllerState = CSwiperControllerState.STATE_DECODING;
					m_listener.onDecodingStart();
					break;

				case MSG_ONERROR:
					m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
					m_listener.onError( ERROR_2, ( String ) msg.obj );
					break;

				// Leaves the state as is. readyToStartCSwiper lets a start through only from
				// STATE_IDLE, and no command has been sent when this error occurs.
				case MSG_ONERRORFAILTOSTART:
					m_listener.onError( ERROR_FAIL_TO_START, ( String ) msg.obj );
					break;

				// StopSwipCard must run before the state becomes IDLE, because it does nothing
				// once the state is IDLE. The worker has already left the swipe routine, so its
				// interrupt only wakes the worker's next wait().
				case MSG_ONINTERRUPTED:
					StopSwipCard();// 停止刷卡操作
					m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
					m_listener.onInterrupted();
					break;

				case MSG_ONTIMEOUT:
					m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
					m_listener.onTimeout();
					break;

				// Values are read from m_instruct when the message is handled, not when it was
				// posted. The KSN of this swipe also fills the cache used by getCSwiperKsn.
				case MSG_ONDECODECOMPLETED:
					m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
					m_listener.onDecodeCompleted( m_instruct.GetFormatID(), m_instruct.GetKsn(), m_instruct.GetEncTracks(), m_instruct.GetTrack1Length(), m_instruct.GetTrack2Length(),
												  m_instruct.GetTrack3Length(), m_instruct.GetRandomNumber(), m_instruct.GetMaskedPAN(), m_instruct.GetExpiryDate(),
												  m_instruct.GetCardHolderName() );
					m_ksn = m_instruct.GetKsn();
					break;

				case MSG_ONDECODEERROR:
					m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
					m_listener.onDecodeError( ( DecodeResult ) msg.obj );
					break;

				case MSG_ONWAITINGFORDEVICE:
					m_cswiperControllerState = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
					m_listener.onWaitingForDevice();
					break;

				case MSG_ONSWIPERCONTROLLERSTATECHANGE:
					// The new state is taken from msg.obj as given, so a sender must pass a
					// CSwiperControllerState.
					m_cswiperControllerState = ( CSwiperControllerState ) msg.obj;
					break;

				// Posted by runForCommandOfID after a CMD_FROM_ID reply; the KSN is copied from
				// m_instruct here, on the handler thread.
				case MSG_ONRECVKSN:
					// 成功收到KSN
					m_ksn = m_instruct.GetKsn();
					break;

				// Sent by both KSN routines, and by getCSwiperKsn when the controller is busy.
				case MSG_ONERRORFAILTOGETKSN:
					m_listener.onError( ERROR_FAIL_TO_GET_KSN, ( String ) msg.obj );
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Called for every handled plug event.
	 */
	private void ResetInitState()
	{
		m_ksn = null;
	}

	/**
	 * Runs on a plug-in without change detection and before each start or KSN query;
	 * MinMediaVolumn undoes it.
	 */
	private void MaxMediaVolumn()
	{
		initSysMediaVolumn();
		m_task.OpenPlaySoftVolumn();
	}

	private void MinMediaVolumn()
	{
		restoreSysMediaVolumn();
		m_task.ClosePlaySoftVolumn();
	}

	/**
	 * 保存系统当前音量
	 */
	private void saveCurrentSysMediaVolumn()
	{
		m_preSysMediaVolume = m_audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
	}

	/**
	 * 当前系统媒体音量调到最大
	 */
	private void initSysMediaVolumn()
	{
		int iMaxVolume = m_audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		// Flag 0 changes the volume without showing the system volume UI or playing a sound.
		m_audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, iMaxVolume, 0 );
	}

	/**
	 * 恢复保存的系统媒体音量
	 */
	private void restoreSysMediaVolumn()
	{
		m_audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, m_preSysMediaVolume, 0 );
	}

	/**
	 * Stops only the card routine; an ID exchange keeps running.
	 */
	private void StopSwipCard()
	{
		if ( CSwiperControllerState.STATE_IDLE != m_cswiperControllerState )
		{
			m_task.StopRunOfCard();
		}
	}

	/**
	 * Unlike StopSwipCard, this clears both task flags and does not depend on the controller
	 * state.
	 */
	private void StopAllWork()
	{
		if ( m_task != null )
		{
			m_task.StopAllRun();
		}

	}

	/**
	 * Worker thread. Commands arrive through Start, which sets m_cmd and a run flag. Other threads
	 * end work by clearing bRunID/bRunSwipCard or setting bExit, then calling interrupt(); the
	 * loops check those flags after each blocking read. run holds this object's monitor for its
	 * whole life except inside wait().
	 */
	public class CSwiperTask extends Thread implements ITask
	{
		private boolean		   bExit           = false;
		private boolean		   bRunID          = false;
		private boolean		   bRunSwipCard    = false;

		private DecodeThread   decodeThread    = null;
		private PlayThread	   playThread      = null;

		private CMD			   m_cmd           = CMD.CMD_MAX;
		private CSetting	   m_setting       = null;

		/**
		 * The ID routines test resendTimes-- against 0 after each failed round, so with 3 the
		 * request is played four times before giving up. The card timeout is the total budget for
		 * the swipe wait.
		 */
		private final int	   RESENDTIMES                = 3;
		private final int	   CARDDATA_RERECV_TIMES      = 2;
		private final long	   WAITTIMEOUT_NORMAL         = 3000;
		private final long	   WAITTIMEOUT_SWIPCARD       = 30000;

		public CSwiperTask(CSetting setting)
		{
			m_setting = setting;
			playThread = m_setting.getPlayThread();
			decodeThread = m_setting.getDecodeThread();
		}

		/**
		 * 运行前的准备工作
		 */
		private void init()
		{
		}

		/**
		 * 停止并释放解码与播放线程
		 */
		private void release()
		{
			// Called from run's finally block, so the helper threads are stopped however the
			// worker ends.
			if ( decodeThread != null )
			{
				decodeThread.Stop();
				decodeThread = null;
			}
			if ( playThread != null )
			{
				playThread.Stop();
				playThread = null;
			}
		}

		public void OpenPlaySoftVolumn()
		{
			if ( playThread != null )
			{
				// Paired with MaxMediaVolumn; skipped once release or Stop has nulled the thread.
				playThread.SetSoftPower();
			}
		}

		public void ClosePlaySoftVolumn()
		{
			if ( playThread != null )
			{
				playThread.SetSoftMute();
			}
		}

		/**
		 * Synchronized because notify() needs the monitor. run holds that monitor except while in
		 * wait(), so a caller blocks here until the worker finishes its current command. A command
		 * other than CMD_TO_CARD or CMD_TO_ID sets m_cmd but no run flag, and run's switch then
		 * ignores it.
		 */
		@Override
		public synchronized void Start(CMD cmd)
		{
			m_cmd = cmd;
			if ( m_cmd == CMD.CMD_TO_CARD )
			{
				bRunSwipCard = true;
			}
			else
				if ( m_cmd == CMD.CMD_TO_ID )
				{
					bRunID = true;
				}
			notify();
		}

		@Override
		public void Start(CMD cmd, byte[] param)
		{
		}

		/**
		 * 释放所有资源
		 */
		@Override
		public void Stop()
		{
			// Not synchronized, so it runs even while run holds the monitor. Setting bExit ends
			// the loop, and interrupt() wakes a worker that is in wait().
			LogFile.writeLog( "Stop()", "工作线程开始退出" );
			if ( decodeThread != null )
			{
				decodeThread.Stop();
				decodeThread = null;
				LogFile.writeLog( "Stop()", "decodeThread.Stop" );
			}
			if ( playThread != null )
			{
				playThread.Stop();
				playThread = null;
				LogFile.writeLog( "Stop()", "playThread.Stop" );
			}
			// 设置退出标记
			bExit = true;
			m_cmd = CMD.CMD_MAX;
			// 中断处在休眠中的线程
			this.interrupt();
			LogFile.writeLog( "Stop()", "工作线程已经退出" );
		}

		/**
		 * 停止所有正在执行的任务
		 */
		public void StopAllRun()
		{
			// bExit stays false, so the worker finishes its routine, loops, and waits for the next
			// Start.
			bRunID = false;
			bRunSwipCard = false;
			// 中断处在休眠中的线程
			this.interrupt();
			LogFile.writeLog( "StopAllRun()", "终止所有任务" );
		}

		public void StopRunOfID()
		{
			bRunID = false;
			// 中断处在休眠中的线程
			this.interrupt();
			LogFile.writeLog( "StopRunOfID()", "仅终止ID操作" );
		}

		public void StopRunOfCard()
		{
			// Reads the outer controller's state; when that state is already IDLE, nothing is
			// stopped and the call is only logged.
			if ( CSwiperControllerState.STATE_IDLE != m_cswiperControllerState )
			{
				bRunSwipCard = false;
				// 中断处在休眠中的线程
				this.interrupt();
			}

			LogFile.writeLog( "StopRunOfCard()", "仅终止Card操作" );
		}

		/**
		 * 重置状态
		 */
		@Override
		public void Reset()
		{
			// Called before each request and after each reply. A helper thread already nulled by
			// Stop or release is skipped.
			if ( decodeThread != null )
			{
				decodeThread.Reset();
				LogFile.writeLog( "Reset()", "decodeThread.Reset" );
			}
			if ( playThread != null )
			{
				playThread.Reset();
				LogFile.writeLog( "Reset()", "playThread.Reset" );
			}
			LogFile.writeLog( "LogOfSwiper.txt", "重置成功....." );
		}

		public String getKsn()
		{
			// Returns a new String holding m_instruct's current KSN, or null when it has none.
			String tmpString = null;
			if ( m_instruct.GetKsn() != null )
			{
				tmpString = String.copyValueOf( m_instruct.GetKsn().toCharArray() );
			}
			return tmpString;
		}

		/**
		 * Runs on the caller's thread, not the worker: it resumes the helper threads itself and
		 * suspends them again at the end. A non-null cache is returned at once without touching
		 * the reader.
		 */
		public String GetKsnWithBlock()
		{
			LogFile.writeLog( "GetKsnWithBlock()", "取KSN" );
			if ( m_ksn != null ) { return m_ksn; }

			// 重新启动发送与播放线程
			decodeThread.ResumeDecode();
			playThread.ResumePlay();
			byte[] sendData = m_instruct.GetCommand( CMD.CMD_TO_ID );
			int i = 0;
			for ( i = 0; i < sendData.length; i++ )
			{
				LogFile.writeLog( "sendData:", Integer.toHexString( sendData[i] ) );
			}
			// Trace with no replies: the checks see 3, 2, 1 and then 0, so the fourth timeout
			// gives up and posts ERRORMSG_COMMTIMEOUT, after the request has been played four
			// times.
			int resendTimes = RESENDTIMES;
			Reset();// 重置状态
			while ( true )
			{
				playThread.Play( sendData );
				byte[] taskData = decodeThread.GetDataFromDecodeQueue( WAITTIMEOUT_NORMAL );
				if ( taskData == null )
				{
					LogFile.writeLog( "taskData:", "taskData == null" );
					if ( resendTimes-- <= 0 )
					{
						m_ksn = "";
						LogFile.writeLog( "taskData:", "通信超时" );
						SendMessage( MSG_ONERRORFAILTOGETKSN, new String( ERRORMSG_COMMTIMEOUT ) );
						break;
					}
				}
				else
				{
					for ( i = 0; i < taskData.length; i++ )
					{
						LogFile.writeLog( "taskData:", Integer.toHexString( taskData[i] ) );
					}

					CMD cmd = m_instruct.ParseCommand( taskData );
					LogFile.writeLog( "cmd:", cmd.toString() );

					if ( CMD.CMD_FROM_ID == cmd )
					{
						m_ksn = getKsn();
						break;
					}
					// A reply other than CMD_FROM_ID spends the same budget and, once it runs out,
					// ends with ERRORMSG_COMMFAIL.
					if ( resendTimes-- <= 0 )
					{
						m_ksn = "";
						SendMessage( MSG_ONERRORFAILTOGETKSN, new String( ERRORMSG_COMMFAIL ) );
						break;
					}
				}

				LogFile.writeLog( "m_ksn：", m_ksn );
				// 设备已拔出时放弃
				if ( !isDevicePresent() )
				{
					// Checked after every unanswered round, so an unplug ends the loop without
					// using the remaining retries.
					m_ksn = "";
					SendMessage( MSG_ONERRORFAILTOGETKSN, new String( ERRORMSG_DEVICEPLUGOUT ) );
					break;
				}
			}

			// 停止发送与播放线程
			decodeThread.SuspendDecode();
			playThread.SuspendPlay();
			Reset();// 重置状态
			return m_ksn;
		}

		/**
		 * Worker-side KSN request. Success is reported as MSG_ONRECVKSN, and TaskHandler then
		 * copies the KSN into the cache.
		 */
		public void runForCommandOfID()
		{
			byte[] sendData = m_instruct.GetCommand( CMD.CMD_TO_ID );
			int resendTimes = RESENDTIMES;
			Reset();// 重置状态
			while ( !bExit && bRunID )
			{
				playThread.Play( sendData );

				byte[] taskData = decodeThread.GetDataFromDecodeQueue( WAITTIMEOUT_NORMAL );
				// A timeout after the flag is cleared or bExit is set ends the routine without any
				// message.
				if ( taskData == null && ( bExit || !bRunID ) )
				{
					break;
				}

				CMD cmd = m_instruct.ParseCommand( taskData );
				if ( CMD.CMD_FROM_ID == cmd )
				{
					SendMessage( MSG_ONRECVKSN, null );
					break;
				}

				// 错误次数自减
				if ( resendTimes-- > 0 ) { continue; }

				// Budget used up: the checks saw 3, 2 and 1, then 0, so this is the fourth failed
				// round. The last reply decides between the timeout text and the
				// communication-error text.
				if ( taskData == null )
				{
					SendMessage( MSG_ONERRORFAILTOGETKSN, new String( ERRORMSG_COMMTIMEOUT ) );
				}
				else
				{
					SendMessage( MSG_ONERRORFAILTOGETKSN, new String( ERRORMSG_COMMFAIL ) );
				}
				break;

			}
		}

		/**
		 * Card exchange. The card command is replayed every WAITTIMEOUT_NORMAL, with no retry
		 * limit, until the reader answers CMD_FROM_CARD (ready, so wait for a swipe) or
		 * CMD_FROM_DATA (data already there), or until the flags are cleared. Each return posts
		 * exactly one final message: interrupted, timeout, decode error or decode completed.
		 */
		public void runForCommandOfSwipCard()
		{
			SendMessage( MSG_ONWAITINGFORDEVICE, null );
			byte[] sendData = m_instruct.GetCommand( CMD.CMD_TO_CARD );
			Reset();// 重置状态
			while ( !bExit && bRunSwipCard )
			{
				playThread.Play( sendData );

				byte[] taskData = decodeThread.GetDataFromDecodeQueue( WAITTIMEOUT_NORMAL );
				// Only a timeout after a stop request or bExit ends here as interrupted.
				if ( taskData == null && ( bExit || !bRunSwipCard ) )
				{
					SendMessage( MSG_ONINTERRUPTED, null );
					return;
				}

				CMD cmd = m_instruct.ParseCommand( taskData );
				if ( CMD.CMD_FROM_CARD == cmd )
				{
					SendMessage( MSG_ONWAITINGFORCARDSWIPE, null );

					CMD tmpCmd = CMD.CMD_MAX;
					// The 30000 budget covers the whole wait for swipe data, across every reply
					// read in the inner loop.
					long waitTimeoutLong = WAITTIMEOUT_SWIPCARD;
					Date curDate = new Date();
					int errTimes = CARDDATA_RERECV_TIMES;
					while ( true )
					{
						taskData = decodeThread.GetDataFromDecodeQueue( waitTimeoutLong );
						if ( taskData == null )
						{
							if ( ( bExit || !bRunSwipCard ) )
								SendMessage( MSG_ONINTERRUPTED, null );
							else
								SendMessage( MSG_ONTIMEOUT, null );
							return;
						}
						tmpCmd = m_instruct.ParseCommand( taskData );
						// CMD_FROM_CARD, CMD_FROM_ABNORMAL and CMD_FROM_ID replies are passed over
						// without using errTimes; only other replies count against it.
						if ( CMD.CMD_FROM_CARD != tmpCmd && CMD.CMD_FROM_ABNORMAL != tmpCmd && CMD.CMD_FROM_ID != tmpCmd )
						{
							if ( CMD.CMD_FROM_TIMEOUT == tmpCmd )
							{
								SendMessage( MSG_ONTIMEOUT, null );
								return;
							}

							// 收到卡数据或错误次数用尽时结束等待
							if ( CMD.CMD_FROM_DATA == tmpCmd || --errTimes <= 0 )
							{
								// errTimes starts at 2 and is decremented before the test, so the
								// second unexpected reply leaves the loop with tmpCmd not
								// CMD_FROM_DATA, which leads to the GetError mapping below.
								break;
							}
						}

						// 更新超时信息，重新监测
						Date endDate = new Date();
						// Subtracts the time spent on this reply: a reply after 12000 ms of a
						// 30000 budget leaves 18000 for the next read.
						waitTimeoutLong = waitTimeoutLong - ( endDate.getTime() - curDate.getTime() );
						curDate = endDate;
						if ( waitTimeoutLong <= 0 )
						{
							// Clamped to 1 rather than 0 or a negative value, so a spent budget
							// still allows one short read, whose null result ends the wait as a
							// timeout or an interruption.
							waitTimeoutLong = 1;
						}
					}

					// Posted back to back, so the listener sees the swipe-detected and
					// decoding-start messages right before the result.
					SendMessage( MSG_ONCARDSWIPDETECTED, null );
					SendMessage( MSG_ONDECODINGSTART, null );
					if ( CMD.CMD_FROM_DATA == tmpCmd )
					{
						// Acknowledges the data to the reader before checking it; a missing masked
						// PAN is reported as DECODE_SWIPE_FAIL.
						byte[] replyData = m_instruct.GetCommand( CMD.CMD_TO_DATA );
						Reset();// 重置状态
						playThread.Play( replyData );

						if ( m_instruct.GetMaskedPAN() == null )
						{
							m_decodeResult = DecodeResult.DECODE_SWIPE_FAIL;
							SendMessage( MSG_ONDECODEERROR, m_decodeResult );
						}
						else
						{
							SendMessage( MSG_ONDECODECOMPLETED, null );
						}
					}
					else
					{
						ERROR err = m_instruct.GetError();
						// Maps the reader's error onto the listener's DecodeResult; any unlisted
						// error becomes DECODE_UNKNOWN_ERROR.
						switch ( err )
						{
							case ERROR_CHECK:
								m_decodeResult = DecodeResult.DECODE_CRC_ERROR;
								break;
							case ERROR_CMD:
							case ERROR_DATA:
								m_decodeResult = DecodeResult.DECODE_COMM_ERROR;
								break;
							case ERROR_UNKNOW:
								m_decodeResult = DecodeResult.DECODE_UNKNOWN_ERROR;
								break;
							default:
								m_decodeResult = DecodeResult.DECODE_UNKNOWN_ERROR;
								break;
						}
						SendMessage( MSG_ONDECODEERROR, m_decodeResult );
					}
					return;
				}
				else
					if ( CMD.CMD_FROM_DATA == cmd )
					{
						// Data arrived without the ready reply, so the three progress messages are
						// posted together, followed by the same acknowledge and PAN check as
						// above.
						SendMessage( MSG_ONWAITINGFORCARDSWIPE, null );
						SendMessage( MSG_ONCARDSWIPDETECTED, null );
						SendMessage( MSG_ONDECODINGSTART, null );
						byte[] replyData = m_instruct.GetCommand( CMD.CMD_TO_DATA );
						Reset();// 重置状态
						playThread.Play( replyData );

						if ( m_instruct.GetMaskedPAN() == null )
						{
							m_decodeResult = DecodeResult.DECODE_SWIPE_FAIL;
							SendMessage( MSG_ONDECODEERROR, m_decodeResult );
						}
						else
						{
							SendMessage( MSG_ONDECODECOMPLETED, null );
						}
						return;
					}
			}
			// Reached when a flag is cleared while replies are still arriving.
			SendMessage( MSG_ONINTERRUPTED, null );
		}

		/**
		 * Overrides Thread.start, so one call starts the worker and both helper threads.
		 */
		@Override
		public synchronized void start()
		{
			super.start();
			// 初始化 run之前的工作
			bExit = false;
			m_cmd = CMD.CMD_MAX;

			decodeThread.start();
			playThread.start();
		}

		@Override
		public void run()
		{
			// The monitor is kept for the whole loop, and wait() is the only point that releases
			// it, which is what lets Start get in from other threads.
			synchronized ( this )
			{
				super.run();
				try
				{
					init();
					do
					{
						// 停止发送与播放线程
						decodeThread.SuspendDecode();
						playThread.SuspendPlay();
						Reset();
						try
						{
							// Skipped when m_cmd already holds a command. An interrupt that
							// arrives outside wait() stays pending, so the next wait() throws at
							// once; the pass then finds m_cmd still CMD_MAX, falls to the default
							// case and loops back to wait.
							if ( m_cmd == CMD.CMD_MAX )
							{
								wait();
							}
						}
						catch (InterruptedException e)
						{
							// 被中断后继续向下检查退出标记与任务标记
						}
						// 重新启动发送与播放线程
						decodeThread.ResumeDecode();
						playThread.ResumePlay();

						// Checked after the wait, because Stop sets bExit and then interrupts.
						if ( bExit )
						{
							return;
						}

						Reset();
						playThread.PlayMuteStream( 10240 );
						switch ( m_cmd )
						{
							case CMD_TO_ID:
								if ( bRunID )
								{
									runForCommandOfID();
								}
								break;
							case CMD_TO_CARD:
								if ( bRunSwipCard )
								{
									runForCommandOfSwipCard();
									// The finish command is sent whenever a device is still
									// detected, whatever the routine's outcome.
									if ( isDevicePresent() )
									{
										byte[] sendData = m_instruct.GetCommand( CMD.CMD_TO_FINISH );
										Reset();// 重置状态
										playThread.Play( sendData );
									}
								}
								break;
							default:
								break;
						}
						// Clearing m_cmd makes the next pass wait for a new Start; the run flags
						// are not cleared here.
						m_cmd = CMD.CMD_MAX;
					}
					while ( !bExit );
				}
				catch (Exception e)
				{
					// 异常时结束线程
				}
				finally
				{
					release();
				}
			}
		}
	}

	/**
	 * 注册插入监听函数
	 */
	private HeadsetPlugReceiver registerHeadsetPlugReceiver(Context ctx)
	{
		HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction( Intent.ACTION_HEADSET_PLUG );
		intentFilter.addAction( Intent.ACTION_MEDIA_BUTTON );
		// Highest priority, so this receiver is first for ordered broadcasts, which the
		// abortBroadcast in onReceive relies on.
		intentFilter.setPriority( Integer.MAX_VALUE );
		ctx.registerReceiver( headsetPlugReceiver, intentFilter );

		return headsetPlugReceiver;
	}

	/**
	 * 注销插入监听函数
	 */
	private void unresisterHeadsetPlugReceiver(Context ctx, HeadsetPlugReceiver headsetPlugReceiver)
	{
		// unregisterReceiver throws for a receiver that is not registered; deleteCSwiper catches
		// and logs that.
		ctx.unregisterReceiver( headsetPlugReceiver );
	}

	/**
	 * 请求音频焦点
	 */
	private boolean requestAudioFocus()
	{

		return true;
	}

	/**
	 * 释放音频焦点
	 */
	private void abandonAudioFocus()
	{

	}

	/**
	 * 检测控制器是否可以启动，控制器不处于空闲状态时抛出IllegalStateException
	 * 
	 * @return FALSE --表示无法启动 TRUE --表示可以启动
	 */
	private boolean readyToStartCSwiper(boolean bMsg)
	{
		// Checks run in order: busy state (throws), device presence, then audio focus. Only when
		// all pass is the volume raised and true returned. bMsg decides whether failures reach the
		// listener; getCSwiperKsn passes false and reports the busy case itself.
		boolean ret = false;
		if ( m_cswiperControllerState != CSwiperControllerState.STATE_IDLE )
		{
			String error = new String( "The controller is busy now,the state is:" );
			throw new IllegalStateException( error + m_cswiperControllerState.toString() );
		}

		// No device: returns false and, with bMsg, posts MSG_ONNODEVICEDETECTED without changing
		// state.
		if ( !isDevicePresent() )
		{
			if ( bMsg )
				SendMessage( MSG_ONNODEVICEDETECTED, null );
		}
		else
			if ( !requestAudioFocus() )
			{
				if ( bMsg )
				{
					SendMessage( MSG_ONERRORFAILTOSTART, new String( ERRORMSG_REQUESTAUDIOFOCUSFAIL ) );
				}
			}
			else
			{
				MaxMediaVolumn();
				ret = true;
			}

		return ret;
	}

	/**
	 * Throws IllegalStateException from readyToStartCSwiper when the controller is not idle. Start
	 * may block until the worker is back in wait(), and the state is set only after that; the
	 * worker's MSG_ONWAITINGFORDEVICE later sets the same state.
	 */
	public void startCSwiper()
	{
		LogFile.writeLog( "startCSwiper()", "开始刷卡....." );

		if ( readyToStartCSwiper( true ) )
		{
			m_task.Start( CMD.CMD_TO_CARD );
			m_cswiperControllerState = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
		}
	}

	/**
	 * 停止刷卡
	 */
	public void stopCSwiper()
	{
		LogFile.writeLog( "stopCSwiper()", "停止刷卡....." );

		// Only clears the card flag and interrupts the worker. STATE_IDLE returns when the
		// worker's final message, usually MSG_ONINTERRUPTED, is handled.
		StopSwipCard();
	}

	/**
	 * 删除控制器
	 */
	public void deleteCSwiper()
	{
		LogFile.writeLog( "deleteCSwiper()", "删除CSwiper....." );

		// Stop ends the worker thread, and a Java thread cannot be started again, so no swipe can
		// run after this call.
		m_task.Stop();
		m_task.Reset();

		try
		{
			// Wrapped so that a receiver that is no longer registered, for example on a second
			// delete, only produces a log line.
			unresisterHeadsetPlugReceiver( m_context, m_headsetPlugReceiver );
		}
		catch (Exception e)
		{
			LogFile.writeLog( "deleteCSwiper()", "注销广播接收器异常" );
		}

		m_headsetPlugReceiver = null;
		m_isDetectDeviceChange = false;
		// Restores the volume saved in the constructor.
		restoreSysMediaVolumn();
		abandonAudioFocus();
		System.gc();

		LogFile.writeLog( "deleteCSwiper()", "提醒系统资源回收" );
	}

	public String getCSwiperKsn()
	{
		LogFile.writeLog( "getCSwiperKsn()", "获取ksn....." );

		try
		{
			// With false, a missing device returns an empty result without a listener message,
			// while the busy case is caught and reported below. On success the volume has already
			// been raised.
			if ( !readyToStartCSwiper( false ) )
			{
				LogFile.writeLog( "getCSwiperKsn()", "返回空....." );
				return "";
			}
		}
		catch (IllegalStateException e)
		{
			LogFile.writeLog( "getCSwiperKsn()", "返回空Illegal....." );
			SendMessage( MSG_ONERRORFAILTOGETKSN, new String( ERRORMSG_STATEBUSY ) );
			return "";
		}

		// Blocks this thread. With a silent reader that is four reads of WAITTIMEOUT_NORMAL each,
		// plus the plays; a cached value returns at once.
		String ksn = m_task.GetKsnWithBlock();
		return ksn;
	}

	/**
	 * 获取刷卡控制器的状态
	 * 
	 * @return 返回控制器的状态
	 */
	public CSwiperControllerState getCSwiperState()
	{
		return m_cswiperControllerState;
	}

	/**
	 * 检测刷卡设备是否存在
	 * 
	 * @return-- false 设备不存在 true--设备存在
	 */
	public boolean isDevicePresent()
	{
		// AudioManager.isWiredHeadsetOn is true for any wired headset, not only the reader.
		return m_audioManager.isWiredHeadsetOn();
	}

	/**
	 * 检测是否监测设备改变的状态
	 */
	public boolean detectDeviceChange()
	{
		return m_isDetectDeviceChange;
	}

	/**
	 * Takes effect on the next plug event. With false, plug-ins also raise the volume.
	 */
	public void setDetectDeviceChange(boolean detectDeviceChange)
	{
		m_isDetectDeviceChange = detectDeviceChange;
	}

	/**
	 * 异步线程事件通知
	 */
	public interface CSwiperStateChangedListener
	{
		/**
		 * 在检测到设备移后被调用，如手机检测到有设备插入音频接孔则该接口调用。
		 */
		public void onDevicePlugged();

		/**
		 * 在检测到设备移后被调用，如手机检测到有设备拔出音频接孔则该接口调用。
		 */
		public void onDeviceUnplugged();

		/**
		 * 在刷卡期间，若系统检测不到刷卡设备则会被调用。
		 */
		public void onNoDeviceDetected();

		/**
		 * 在刷卡期间，刷卡头准备就绪之后会被调用。
		 */
		public void onWaitingForDevice();

		/**
		 * 在检测到刷卡设备后被调用。
		 */
		public void onWaitingForCardSwipe();

		/**
		 * 开始解码时会被调用。
		 */
		public void onDecodingStart();

		/**
		 * 刷卡完成后会被调用。
		 */
		public void onCardSwipeDetected();

		/**
		 * 刷卡错误后会被调用。
		 * 
		 * @param errorCode
		 *            -- 错误码
		 * @param errorMessage
		 *            -- 错误描述
		 */
		public void onError(int errorCode, String errorMessage);

		/**
		 * 刷卡超时之后会被调用。
		 */
		public void onTimeout();

		/**
		 * 刷卡中断监听函数 当刷卡过程中，控制器被调用了停止刷卡
		 */
		public void onInterrupted();

		/**
		 * 刷卡成功后将会被调用
		 * 
		 * @param formatID
		 *            -- 卡信息的格式ID
		 * @param ksn
		 *            -- 秘钥序列号
		 * @param encTracks
		 *            -- 磁道的加密数据
		 * @param track1Length
		 *            -- 密文1 长度
		 * @param track2Length
		 *            -- 密文2 长度
		 * @param track3Length
		 *            -- 密文3 长度
		 * @param randomNumber
		 *            -- 随机数
		 * @param maskedPAN
		 *            -- 卡号
		 * @param expiryDate
		 *            -- 刷卡有效日期
		 * @param cardHolderName
		 *            -- 持卡人名
		 */
		public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length, int track3Length, String randomNumber, String maskedPAN,
				String expiryDate, String cardHolderName);

		/**
		 * 解码错误后将会被调用.
		 */
		public void onDecodeError(DecodeResult decodeResult);
	}
}
