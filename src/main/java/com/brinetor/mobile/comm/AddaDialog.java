/*
 * Shows a fixed-size, centred pop-up list of provinces read from the local province database, and
 * reports the tapped province to a listener supplied by the caller. The constructor does all the
 * setup. It inflates the shared adda_dialog layout, wires the close button, sizes the window from
 * dp values through dipToPx, and then fills the list through AddAddressAdapter. A row tap
 * dismisses the dialog and then calls PriorityListener.refreshPriorityUI with the province name
 * and id.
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

import com.brinetor.mobile.adapter.AddAddressAdapter;
import com.brinetor.mobile.bean.AAddress;
import com.brinetor.mobile.mydb.ProvinceDataBaseHelper;
import com.brinetor.mobile.mydb.ProvinceUnit;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class AddaDialog extends Dialog {
	private AsyncTask<?, ?, ?> mTask;
	private TextView mLoadtext;
	private Context mContext;
	private LayoutInflater mInflater;
	private WindowManager.LayoutParams mLp;
	/**
	 * Window size in dp. The constructor converts it to pixels once, so changing these fields
	 * after construction does not resize the dialog.
	 */
	int width = 250;
	int height = 400;
	ListView listView;
	private List<ProvinceUnit> adlist;
	private AddAddressAdapter adapter;
	private PriorityListener listener;
	Button btn_close;

	public AddaDialog(Context context, int theme, List<AAddress> adlist, PriorityListener listener){
		super(context, R.style.AddressDialog);
		mContext = context;
		setCanceledOnTouchOutside(false);
		this.listener = listener;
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
		
		// The changed attributes reach the window only through the setAttributes call below.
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
		// The provinces come from the local database, not from the passed list
		this.adlist = ProvinceDataBaseHelper.queryAllHbUnit(mContext);
		adapter = new AddAddressAdapter(context, 0, this.adlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 	
				String name = ((ProvinceUnit) parent.getItemAtPosition(position)).provincename;
				int  pid = ((ProvinceUnit) parent.getItemAtPosition(position)).provinceid;
	     
				// The dialog is dismissed before the listener is called, so the listener runs with
				// this dialog already closing.
				dismiss();
				listener.refreshPriorityUI(name, pid);
			}
		});
		
	}
	public interface PriorityListener {
		/**
		 * 刷新选择地方界面
		 */

		public void refreshPriorityUI(String province, int provinceid);

	}


	/**
	 * Converts dp to pixels using the screen density and rounds half up. At density 1.5, 250 dp
	 * gives 250*1.5+0.5 = 375.5, which is cast to 375 px, and 400 dp gives 600 px.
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
		// The text is set before the view is made visible, and nothing in this class hides it
		// again.
		this.mLoadtext.setText(textString);
		this.mLoadtext.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mTask != null) {
			mTask.cancel(true);
		}
		// Whether or not a task was cancelled, the key still goes to the default Dialog handling,
		// so back still closes the dialog.
		return super.onKeyDown(keyCode, event);
	}
}
