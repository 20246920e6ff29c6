/*
 * Builds the dictionary-list screen. The constructor inflates the layout and starts an
 * asynchronous FinalHttp request for a JSON list. On success each dic_list entry becomes a
 * ReciteDbData in data, and showData attaches the adapter plus a click handler that opens
 * CourseListActivity for the chosen class. A failed request or parse only shows a toast. Each row
 * shows whether CourseUtil marks its class as started, and onResume redraws the rows so that mark
 * stays current.
 */
package com.sun.recitewords;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kelly.colins.R;
import com.sun.recitewords.activity.CourseListActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordsDataBaseListLayoutManager {
    Context ctx;
    View mainLayout;
    ListView db_list;
    ListAdapter mListAdapter;
    String jsonuRL="http://words.example/dictonary.json";
	/**
	 * Null until a response parses; the adapter reports zero rows while it is null.
	 */
	List<ReciteDbData> data=null;
    public WordsDataBaseListLayoutManager(Context mctx) {
        ctx = mctx;
        initLayout();
    }

    private void initLayout() {
        mainLayout = View.inflate(ctx, R.layout.layout_recite_word_db, null);
        db_list = (ListView) mainLayout.findViewById(R.id.db_list);
        ((TextView) (mainLayout.findViewById(R.id.title))).setText("单词速记");
		loadData();
		
    }
    
    /**
     * Does nothing until showData has created the adapter.
     */
    public void onResume() {
    	if(mListAdapter!=null)
    		mListAdapter.notifyDataSetChanged();
    	
    }

    public View getLayout() {
        return mainLayout;
    }
    
    private void loadData() {
    	FinalHttp fh= new FinalHttp();
    	fh.get(jsonuRL, new AjaxCallBack<String>() {
    		@Override
    		public void onSuccess(String json) {
    			super.onSuccess(json);
    			try {
					JSONObject dictionaryObj =new JSONObject(json);
					JSONArray array= dictionaryObj.getJSONArray("dic_list");
					data=new ArrayList<ReciteDbData>();
					for(int i=0;i<array.length();i++) {
						JSONObject object= array.getJSONObject(i);
						ReciteDbData temp=new ReciteDbData();
						// optString and optInt give "" and 0 for missing keys instead of throwing.
						temp.classid=object.optString("classid");
						temp.dic_name=object.optString("dic_name");
						temp.sub_title=object.optString("sub_title");
						temp.count=object.optInt("count");
						data.add(temp);
					}
					showData();
				} catch (Exception e) {
					// Parse errors show this toast, as does onFailure.
					Toast.makeText(ctx, "获取词库失败，请检查网络！", Toast.LENGTH_LONG).show();
				}
    		}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(ctx, "获取词库失败，请检查网络！", Toast.LENGTH_LONG).show();
			}
		});
    }
    
	private void showData() {
		mListAdapter = new ListAdapter();
		db_list.setAdapter(mListAdapter);
		db_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,long id) {
				// The title joins dic_name and sub_title with a space, so "Core" and "Basic" give
				// "Core Basic".
				CourseListActivity.launch(ctx, data.get(index).classid, data.get(index).dic_name+" "+data.get(index).sub_title);
			}
		});
	}
    
    class ListAdapter extends BaseAdapter {
    	
         
		@Override
		public int getCount() {
			return data==null?0:data.size();
		}

		@Override
		public Object getItem(int position) {
			return data==null?null:data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReciteHolder mHolder= null;
			// Rows are recycled: a new row inflates the item layout and keeps its four TextViews
			// in a ReciteHolder tag, and a reused row reads them back.
			if(convertView==null) {
				convertView=View.inflate(ctx,R.layout.item_recite_words_db, null);
				mHolder=new ReciteHolder();
				mHolder.dic_name=(TextView)convertView.findViewById(R.id.dic_name);
				mHolder.sub_title=(TextView)convertView.findViewById(R.id.sub_title);
				mHolder.count=(TextView)convertView.findViewById(R.id.count);
				mHolder.studying_item=(TextView)convertView.findViewById(R.id.studying_item);
				convertView.setTag(mHolder);
			}else {
				mHolder=(ReciteHolder) convertView.getTag();
			}
			// A null or empty sub_title hides its view instead of leaving a blank line.
			if(data.get(position).sub_title!=null&&!data.get(position).sub_title.equals("")) {
				mHolder.sub_title.setVisibility(View.VISIBLE);
				mHolder.sub_title.setText(data.get(position).sub_title);
			}else {
				mHolder.sub_title.setVisibility(View.GONE);
			}
			mHolder.dic_name.setText(data.get(position).dic_name);
			mHolder.count.setText("词汇量:"+data.get(position).count);
			
			// The started flag is read from preferences on every bind, which is why refreshing in
			// onResume updates this mark.
			if(CourseUtil.isCourseStarted(ctx, data.get(position).classid)) {
				mHolder.studying_item.setVisibility(View.VISIBLE);
			}else {
				mHolder.studying_item.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ReciteHolder{
			TextView dic_name,sub_title,count,studying_item;
		}
    }
    
    class ReciteDbData{
        /**
         * Only sub_title has the "" default; the other two strings start as null.
         */
        public String classid,dic_name,sub_title="";
        public int count;
    }
}
