/*
 * Runs an Android countdown timer whose only visible effect is an error-level log entry when the
 * countdown finishes. Ticks do nothing, and the Context passed to setContext is kept on the
 * instance.
 */
package sdei.ecab.commom;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

public class BookCabCounter extends CountDownTimer 
{
	Context mContext;
	/**
	 * Both durations are in milliseconds and go straight to CountDownTimer. The countdown starts
	 * only when the inherited start() is called.
	 */
	public BookCabCounter(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		
	}

	@Override
	public void onFinish() 
	{
			Log.e("Put off the counter", "#################");
			
	}

	@Override
	public void onTick(long millisUntilFinished) 
	{
		
	}

	public void setContext(Context cntx) {
		mContext=cntx;
		
	}

}
