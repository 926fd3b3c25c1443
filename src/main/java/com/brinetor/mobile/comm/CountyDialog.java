/*
 * Shows a fixed-size, centred pop-up list of the counties the caller passes in, and hands the
 * tapped county's name and id to a PriorityListener. Like the province and city dialogs, the
 * constructor inflates the adda_dialog layout, wires the close button, converts the dp size to
 * pixels through dipToPx, and binds the list to a CountyAdapter. A row tap closes the dialog and
 * only then calls refreshPriorityUI.
 */
package com.brinetor.mobile.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.adapter.CountyAdapter;
import com.brinetor.mobile.mydb.CountyUnit;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class CountyDialog extends Dialog {
	private AsyncTask<?, ?, ?> mTask;
	private TextView mLoadtext;
	private Context mContext;
	private LayoutInflater mInflater;
	private WindowManager.LayoutParams mLp;
	int width = 250;
	int height = 400;
	ListView listView;
	private List<CountyUnit> conlist;
	private CountyAdapter adapter;
	private PriorityListener listener;
	Button btn_close;

	public CountyDialog(Context context, int theme, List<CountyUnit> conlist, PriorityListener listener){
		super(context, R.style.AddressDialog);
		mContext = context;
		this.listener = listener;
		// The dialog cannot be closed by touching outside it.
		setCanceledOnTouchOutside(false);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.adda_dialog, null);
		setContentView(view);

		btn_close = (Button) view.findViewById(R.id.adda_pop_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mLp = this.getWindow().getAttributes();
		// Set the width
		mLp.width = dipToPx(context, width);
		// Set the height
		mLp.height = dipToPx(context, height);
		mLp.gravity = Gravity.CENTER;
		mLp.dimAmount = 0.5f;
		mLp.alpha = 1.0f;
		this.getWindow().setAttributes(mLp);
		mLoadtext = (TextView) view.findViewById(R.id.adda_loadtext);
		listView = (ListView) view.findViewById(R.id.adda_list);
		// The list is kept as given and passed to the adapter. Each item at a tapped position must
		// be a CountyUnit, or the casts in the click handler fail.
		this.conlist = conlist;
		adapter = new CountyAdapter(context, 0, conlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 	
				String name = ((CountyUnit) parent.getItemAtPosition(position)).countyname;
				int  conid = ((CountyUnit) parent.getItemAtPosition(position)).countyid;
	
				// Closing happens before the callback, the same order used in the province and
				// city dialogs.
				dismiss();
				listener.refreshPriorityUI(name, conid);
			}

		});
		
	}
	public interface PriorityListener {
		/**
		 * 刷新选择地方界面
		 */

		public void refreshPriorityUI(String county, int countyid);

	}


	/**
	 * Rounds half up. At density 3, 250 dp gives 750.5, which is cast to 750 px.
	 */
	private int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 设置加载文字
	 * 
	 * @param textString
	 */
	public void setLoadText(String textString) {
		this.mLoadtext.setText(textString);
		this.mLoadtext.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mTask != null) {
			mTask.cancel(true);
		}
		// Back cancels mTask only when it is set, and in every case the key is then handled by
		// Dialog, which dismisses.
		return super.onKeyDown(keyCode, event);
	}
}
