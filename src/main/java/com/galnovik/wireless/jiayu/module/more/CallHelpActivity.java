/*
 * Builds a help screen of fixed service names and phone numbers, each row with a call button that
 * opens the dialer with that number filled in. The two lists are parallel by index, so initData
 * must fill them before initView walks them. An entry added to one list needs its partner added to
 * the other at the same position.
 */
package com.galnovik.wireless.jiayu.module.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;

import java.util.ArrayList;

/**
 * 帮助
 */
public class CallHelpActivity extends BaseActivity {

	/**
	 * Display names; entry i pairs with phoneArrayList entry i.
	 */
	ArrayList<String> nameArrayList = new ArrayList<>();
	ArrayList<String> phoneArrayList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help);
		initData();
		initView();
	}

	private void initData() {
		nameArrayList.add("匪警");
		nameArrayList.add("火警");
		nameArrayList.add("急救中心");
		nameArrayList.add("咸宁旅游服务热线");
		nameArrayList.add("嘉鱼旅游服务热线");
		nameArrayList.add("嘉鱼旅游投诉电话");
		// The embedded newline splits this name over two lines in its row.
		nameArrayList.add("嘉鱼火车票、\n飞机票售票点");
		nameArrayList.add("嘉鱼中通快递");
		nameArrayList.add("嘉鱼申通快递");
		nameArrayList.add("嘉鱼圆通快递");
		nameArrayList.add("嘉鱼韵达快递");
		nameArrayList.add("嘉鱼顺丰快递");
		
		phoneArrayList.add("110");
		phoneArrayList.add("119");
		phoneArrayList.add("120");
		phoneArrayList.add("0715-12301");
		phoneArrayList.add("0715-5550101");
		phoneArrayList.add("0715-5550101");
		phoneArrayList.add("0715-5550102");
		phoneArrayList.add("0715-5550103");
		phoneArrayList.add("0715-5550104");
		phoneArrayList.add("0715-5550105");
		phoneArrayList.add("0715-5550106");
		phoneArrayList.add("0715-5550107");
	}

	private void initView(){
		 
		mQ.id(R.id.NavigateTitle).text("帮助");
		
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Rows go straight into this layout, one inflated help item per name.
		LinearLayout scrollView = (LinearLayout)findViewById(R.id.helpscroll);
		
		for(int i=0; i<nameArrayList.size(); i++){
			View convertView = LayoutInflater.from(this).inflate(R.layout.layout_help_item, null);

			((TextView)convertView.findViewById(R.id.name)).setText(nameArrayList.get(i)+":");
			((TextView)convertView.findViewById(R.id.phone)).setText(phoneArrayList.get(i));
			
			// Captured per row so each button dials its own number.
			final String phoneString = phoneArrayList.get(i);
			convertView.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + phoneString)));
				}
			});
			
			scrollView.addView(convertView);
		}
			
	}
}
