/*
 * Shows the wallpaper categories in a grid backed by a WallTypeAdapter built from the activity
 * alone. A tap reads the DTypeModel at that position and opens WallTypeListActivity with its type
 * and name as the type and title extras. setRetainInstance keeps the instance across configuration
 * changes.
 */
package com.evreno.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.evreno.wallpaper.R;
import com.evreno.wallpaper.WallTypeListActivity;
import com.evreno.wallpaper.adapter.WallTypeAdapter;
import com.evreno.wallpaper.data.model.DTypeModel;

/**
 * 壁纸分类列表
 */
public class WallTypeFragment extends FragmentBase {
	private GridView gridView;
	private WallTypeAdapter wallTypeAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setRetainInstance(true);
		View view=inflater.inflate(R.layout.wall_type_grid, null);
		gridView=((GridView) view.findViewById(R.id.type_grid));
		gridView.setOnItemClickListener(new ItemClickListener());
		wallTypeAdapter=new WallTypeAdapter(getActivity());
		gridView.setAdapter(wallTypeAdapter);
		return view;
	}

	class ItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getItem returns Object, so this cast relies on the adapter holding DTypeModel items.
			DTypeModel type=(DTypeModel) wallTypeAdapter.getItem(position);
			Intent intent=new Intent(getActivity(),WallTypeListActivity.class);
			intent.putExtra("type",type.getType());
			intent.putExtra("title", type.getName());
			getActivity().startActivity(intent);
		}
	}
}
