/*
 * Builds and drives a popup anchored at the bottom-right with two tabs: a course document list and
 * a media list. Each tab is an ExpandableListView backed by its own adapter, which holds class
 * files and admin files. showPopup inflates the layout through initPopupView on first use, fills
 * both adapters from WhiteBoradConfig and applies a default time sort. Header clicks then re-sort
 * through sortByTime, sortByType or sortByName, which pass both lists to SortFileUtil and give the
 * results back to the chosen adapter. Six int fields hold each header's arrow state and are shared
 * by the click handlers, showPopup and switchTab.
 */
package com.zalnotra.assessment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeno.bean.ShareDoc;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.manage.WhiteBoradConfig;
import com.talmeno.tools.ScreenScale;
import com.talmeno.utils.SortFileUtil;
import com.zalnotra.R;
import com.zalnotra.adapter.CourseDocAdapter;
import com.zalnotra.adapter.MediaDocAdapter;
import com.zalnotra.config.ClassConfig;
import com.zalnotra.tools.UiUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own OnClickListener, so the two tab headers and the two photo buttons share one
 * onClick that dispatches by view id; the six sort headers use separate anonymous listeners.
 */
@NBSInstrumented
public class CoursePopupWindow implements View.OnClickListener{

	/**
	 * Null until the first showPopup. initPopupView uses it as its done-flag, and each later
	 * showPopup replaces it with a new PopupWindow around the same popupView.
	 */
	private PopupWindow popupWindow;
	private Activity activity;
	/**
	 * Inflated content view kept across shows, so the list and header fields stay bound to it;
	 * showPopup returns without showing while it is null.
	 */
	private View popupView;
	private LinearLayout courseLibraryLayout;
	private LinearLayout mediaLibraryLayout;
	private TextView mediaLibraryText;
	private TextView courseLibraryText;
	private RelativeLayout courseListLayout;
	private RelativeLayout mediaListLayout;
	/**
	 * Hidden with GONE in initPopupView when the local user's role is 4 or 2.
	 */
	private LinearLayout tempLayout;
	private ExpandableListView courseListView;
	private ExpandableListView mediaListView;
	private View mediaLibraryPoint;
	private View courseLibraryPoint;
	/**
	 * Optional; every callback site checks it for null, so the popup works without one.
	 */
	private CoursePopupListener listener;
	private ImageView mediaTimeSortIcon;
	private ImageView mediaTypeSortIcon;
	private ImageView mediaNameSortIcon;
	private ImageView courseTimeSortIcon;
	private ImageView courseTypeSortIcon;
	private ImageView courseNameSortIcon;
	private TextView mediaTimeSortText;
	private TextView mediaTypeSortText;
	private TextView mediaNameSortText;
	private TextView courseTimeSortText;
	private TextView courseTypeSortText;
	private TextView courseNameSortText;
	//===================排序箭头方向配置，state == 1为向上，2为向下==============
	int mediaTimeSortState = 0;
	int mediaTypeSortState = 0;
	int mediaNameSortState = 0;
	int courseTimeSortState = 0;
	int courseTypeSortState = 0;
	int courseNameSortState = 0;

	/**
	 * Created in the constructor, so getCourseAdapter and getMediaAdapter return usable adapters
	 * before any layout is inflated.
	 */
	private CourseDocAdapter courseAdapter;
	private MediaDocAdapter mediaAdapter;

	public CoursePopupWindow(Activity activity){
		this.activity = activity;
		courseAdapter = new CourseDocAdapter(activity);
		mediaAdapter = new MediaDocAdapter(activity);
	}

	/**
	 * Inflates the layout, binds every view field, wires the tab, sort-header and photo listeners,
	 * selects the course tab and hides parts by role. The guard tests popupWindow rather than
	 * popupView, so each call made before the first showPopup inflates a fresh layout and rebinds
	 * all fields.
	 */
	public void initPopupView() {
		if(popupWindow != null) {
			return;
		}
		View layout = LayoutInflater.from(activity).inflate(R.layout.tk_layout_course_popupwindow, null);
		ScreenScale.scaleView(layout, "CoursePopupWindowUtils");

		courseLibraryLayout = (LinearLayout) layout.findViewById(R.id.ll_course_library);
		mediaLibraryLayout = (LinearLayout) layout.findViewById(R.id.ll_media);
		courseLibraryText = (TextView) layout.findViewById(R.id.tv_courselibrary_name);
		mediaLibraryText = (TextView) layout.findViewById(R.id.tv_media_name);
		courseLibraryPoint = layout.findViewById(R.id.view_courselibrary_point);
		mediaLibraryPoint = layout.findViewById(R.id.view_media_point);

		courseLibraryText.setText(R.string.doclist);
		
		courseLibraryLayout.setOnClickListener(this);
		mediaLibraryLayout.setOnClickListener(this);

		courseListLayout = (RelativeLayout) layout.findViewById(R.id.ll_course_list);
		mediaListLayout = (RelativeLayout) layout.findViewById(R.id.ll_media_list);
		tempLayout = (LinearLayout) layout.findViewById(R.id.ll_temp);

		// Both header rows reuse the same child ids, so the lookups are scoped to each header
		// container to get separate views for the course and media lists.
		LinearLayout courseFileTitleLayout = (LinearLayout) layout.findViewById(R.id.popup_file_title_layout);
		courseTimeSortIcon = (ImageView) courseFileTitleLayout.findViewById(R.id.iv_time_sort);
		courseTypeSortIcon = (ImageView) courseFileTitleLayout.findViewById(R.id.iv_type_sort);
		courseNameSortIcon = (ImageView) courseFileTitleLayout.findViewById(R.id.iv_name_sort);
		courseTimeSortText = (TextView) courseFileTitleLayout.findViewById(R.id.txt_time_sort);
		courseTypeSortText = (TextView) courseFileTitleLayout.findViewById(R.id.txt_type_sort);
		courseNameSortText = (TextView) courseFileTitleLayout.findViewById(R.id.txt_name_sort);

		LinearLayout courseTimeLayout = (LinearLayout) courseFileTitleLayout.findViewById(R.id.ll_time_sort);
		LinearLayout courseTypeLayout = (LinearLayout) courseFileTitleLayout.findViewById(R.id.ll_type_sort);
		LinearLayout courseNameLayout = (LinearLayout) courseFileTitleLayout.findViewById(R.id.ll_name_sort);
		// The time header toggles between states 1 and 2. From state 1 it sorts with false and
		// shows the down arrow; from state 2 it sorts with true and shows the up arrow. Example:
		// right after showPopup the state is 2, so the first click sorts with true and moves to 1.
		// The other two headers are then reset to state 1 with a neutral arrow and white text.
		courseTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (courseTimeSortState == 1) {
					sortByTime(false,courseAdapter.getClassFiles(),
							courseAdapter.getAdminFiles(),0);
					courseTimeSortIcon.setImageResource(R.drawable.tk_arrange_down);
					courseTimeSortState = 2;
				}else if(courseTimeSortState == 2){
					sortByTime(true,courseAdapter.getClassFiles(), courseAdapter.getAdminFiles(),0);
					courseTimeSortIcon.setImageResource(R.drawable.tk_arrange_up);
					courseTimeSortState = 1;
				}
				courseTypeSortState = 1;
				courseNameSortState = 1;
				courseTimeSortText.setTextAppearance(activity, R.style.course_sort_select);
				courseTypeSortText.setTextColor(Color.WHITE);
				courseNameSortText.setTextColor(Color.WHITE);
				courseNameSortIcon.setImageResource(R.drawable.tk_arrange_none);
				courseTypeSortIcon.setImageResource(R.drawable.tk_arrange_none);
			}
		});
		// For the same arrow, the type header passes the opposite flag from the time header: state
		// 1 sorts with true and shows down, state 2 sorts with false and shows up.
		courseTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (courseTypeSortState == 1) {
					sortByType(true,courseAdapter.getClassFiles(),
							courseAdapter.getAdminFiles(),0);
					courseTypeSortIcon.setImageResource(R.drawable.tk_arrange_down);
					courseTypeSortState = 2;
				}else if(courseTypeSortState == 2){
					sortByType(false,courseAdapter.getClassFiles(),
							courseAdapter.getAdminFiles(),0);
					courseTypeSortIcon.setImageResource(R.drawable.tk_arrange_up);
					courseTypeSortState = 1;
				}
				courseTimeSortState = 1;
				courseNameSortState = 1;
				courseTimeSortText.setTextColor(Color.WHITE);
				courseTypeSortText.setTextAppearance(activity, R.style.course_sort_select);
				courseNameSortText.setTextColor(Color.WHITE);
				courseNameSortIcon.setImageResource(R.drawable.tk_arrange_none);
				courseTimeSortIcon.setImageResource(R.drawable.tk_arrange_none);
			}
		});
		// Follows the type header's pattern, calling sortByName with true from state 1 and false
		// from state 2, then resetting the time and type headers.
		courseNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (courseNameSortState == 1) {
					sortByName(true,courseAdapter.getClassFiles(), courseAdapter.getAdminFiles(),0);
					courseNameSortIcon.setImageResource(R.drawable.tk_arrange_down);
					courseNameSortState = 2;
				}else if(courseNameSortState == 2){
					sortByName(false,courseAdapter.getClassFiles(), courseAdapter.getAdminFiles(),0);
					courseNameSortIcon.setImageResource(R.drawable.tk_arrange_up);
					courseNameSortState = 1;
				}
				courseTimeSortState = 1;
				courseTypeSortState = 1;
				courseTimeSortText.setTextColor(Color.WHITE);
				courseTypeSortText.setTextColor(Color.WHITE);
				courseNameSortText.setTextAppearance(activity, R.style.course_sort_select);
				courseTimeSortIcon.setImageResource(R.drawable.tk_arrange_none);
				courseTypeSortIcon.setImageResource(R.drawable.tk_arrange_none);
			}
		});
		// The media header rows mirror the course ones but pass type 1, so sort results are stored
		// in mediaAdapter instead of courseAdapter.
		LinearLayout mediaFileTitleLayout = (LinearLayout) layout.findViewById(R.id.popup_media_title_layout);

		mediaTimeSortIcon = (ImageView) mediaFileTitleLayout.findViewById(R.id.iv_time_sort);
		mediaTypeSortIcon = (ImageView) mediaFileTitleLayout.findViewById(R.id.iv_type_sort);
		mediaNameSortIcon = (ImageView) mediaFileTitleLayout.findViewById(R.id.iv_name_sort);

		LinearLayout mediaTimeLayout = (LinearLayout) mediaFileTitleLayout.findViewById(R.id.ll_time_sort);
		LinearLayout mediaTypeLayout = (LinearLayout) mediaFileTitleLayout.findViewById(R.id.ll_type_sort);
		LinearLayout mediaNameLayout = (LinearLayout) mediaFileTitleLayout.findViewById(R.id.ll_name_sort);
		// This row's ll_temp is made INVISIBLE rather than GONE, so it still takes up its space in
		// the header layout.
		View mediaTempLayout = mediaFileTitleLayout.findViewById(R.id.ll_temp);
		mediaTempLayout.setVisibility(View.INVISIBLE);

		mediaTimeSortText = (TextView) mediaFileTitleLayout.findViewById(R.id.txt_time_sort);
		mediaTypeSortText = (TextView) mediaFileTitleLayout.findViewById(R.id.txt_type_sort);
		mediaNameSortText = (TextView) mediaFileTitleLayout.findViewById(R.id.txt_name_sort);
		// Same toggle as the course time header, using the media state fields and the media header
		// views.
		mediaTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaTimeSortState == 1) {
					sortByTime(false,mediaAdapter.getClassFiles(),
							mediaAdapter.getAdminFiles(),1);
					mediaTimeSortIcon.setImageResource(R.drawable.tk_arrange_down);
					mediaTimeSortState = 2;
				}else if(mediaTimeSortState == 2){
					sortByTime(true,mediaAdapter.getClassFiles(), mediaAdapter.getAdminFiles(),1);
					mediaTimeSortIcon.setImageResource(R.drawable.tk_arrange_up);
					mediaTimeSortState = 1;
				}
				mediaTypeSortState = 1;
				mediaNameSortState = 1;
				mediaNameSortIcon.setImageResource(R.drawable.tk_arrange_none);
				mediaTypeSortIcon.setImageResource(R.drawable.tk_arrange_none);
				mediaTimeSortText.setTextAppearance(activity, R.style.course_sort_select);
				mediaTypeSortText.setTextColor(Color.WHITE);
				mediaNameSortText.setTextColor(Color.WHITE);
			}
		});
		
		mediaTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaTypeSortState == 1) {
					sortByType(true,mediaAdapter.getClassFiles(),
							mediaAdapter.getAdminFiles(),1);
					mediaTypeSortIcon.setImageResource(R.drawable.tk_arrange_down);
					mediaTypeSortState = 2;
				}else if(mediaTypeSortState == 2){
					sortByType(false,mediaAdapter.getClassFiles(),
							mediaAdapter.getAdminFiles(),1);
					mediaTypeSortIcon.setImageResource(R.drawable.tk_arrange_up);
					mediaTypeSortState = 1;
				}
				mediaTimeSortState = 1;
				mediaNameSortState = 1;
				mediaNameSortIcon.setImageResource(R.drawable.tk_arrange_none);
				mediaTimeSortIcon.setImageResource(R.drawable.tk_arrange_none);
				mediaTimeSortText.setTextColor(Color.WHITE);
				mediaTypeSortText.setTextAppearance(activity, R.style.course_sort_select);
				mediaNameSortText.setTextColor(Color.WHITE);
			}
		});
		mediaNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaNameSortState == 1) {
					sortByName(true,mediaAdapter.getClassFiles(), mediaAdapter.getAdminFiles(),1);
					mediaNameSortIcon.setImageResource(R.drawable.tk_arrange_down);
					mediaNameSortState = 2;
				}else if(mediaNameSortState == 2){
					sortByName(false,mediaAdapter.getClassFiles(), mediaAdapter.getAdminFiles(),1);
					mediaNameSortIcon.setImageResource(R.drawable.tk_arrange_up);
					mediaNameSortState = 1;
				}
				mediaTimeSortState = 1;
				mediaTypeSortState = 1;
				mediaTimeSortIcon.setImageResource(R.drawable.tk_arrange_none);
				mediaTypeSortIcon.setImageResource(R.drawable.tk_arrange_none);
				mediaTimeSortText.setTextColor(Color.WHITE);
				mediaTypeSortText.setTextColor(Color.WHITE);
				mediaNameSortText.setTextAppearance(activity, R.style.course_sort_select);
			}
		});

		courseListView = (ExpandableListView) layout.findViewById(R.id.lv_course_data);
		mediaListView = (ExpandableListView) layout.findViewById(R.id.lv_media_data);

		// Both photo buttons go through this class's onClick, which forwards them to the listener.
		layout.findViewById(R.id.popup_take_photo).setOnClickListener(this);
		layout.findViewById(R.id.popup_choose_photo).setOnClickListener(this);

		// This must come after the lookups above, because switchTab touches the tab and list
		// views; with true it only restyles and swaps visibility, without sorting.
		switchTab(true);
		popupView = layout;
		// Role 4 or 2 hides tempLayout; role 2 also hides the media tab header, which leaves only
		// the course tab reachable.
		if(ServiceRoom.getInstance().getMySelf().role == 4 || ServiceRoom.getInstance().getMySelf().role == 2){
			tempLayout.setVisibility(View.GONE);
		}
		if(ServiceRoom.getInstance().getMySelf().role == 2){
			mediaLibraryLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Host callbacks for the take-photo button, the choose-photo button and the popup's dismissal.
	 */
	public interface CoursePopupListener{
		public void onTakePhoto();
		public void onChoosePhoto();
		public void onDismiss();
	}
	
	public void setListener(CoursePopupListener listener) {
		this.listener = listener;
	}
	
	public CourseDocAdapter getCourseAdapter() {
		return courseAdapter;
	}
	
	public MediaDocAdapter getMediaAdapter() {
		return mediaAdapter;
	}
	
	/**
	 * Dispatches by view id; ids not matched here are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.popup_take_photo) {
			if(listener != null) {
				listener.onTakePhoto();
			}
		}else if (v.getId() == R.id.popup_choose_photo) {
			if(listener != null) {
				listener.onChoosePhoto();
			}
		}else if (v.getId() == R.id.ll_course_library) {
			switchTab(true);
		}else if (v.getId() == R.id.ll_media) {
			switchTab(false);
		}
		
	}

	/**
	 * Sorts both lists with key 1 through SortFileUtil, passing true for the first list and false
	 * for the second. Both results go to courseAdapter when type is 0, or to mediaAdapter for any
	 * other value. Callers pass an adapter's class files first and admin files second, so the
	 * results go back to setFileLists in that same order.
	 */
	private void sortByTime(Boolean m,List<ShareDoc> docList,
			List<ShareDoc> mediaList,int type) {
		List<ShareDoc> docNewList = SortFileUtil.getInstance().toSort(1,m,docList,true);
		List<ShareDoc> mediaNewList = SortFileUtil.getInstance().toSort(1,m,mediaList,false);
		if(type == 0){
		    courseAdapter.setFileLists(docNewList,mediaNewList);
		}else{
		    mediaAdapter.setFileLists(docNewList,mediaNewList);
		}
	}

	/**
	 * Same flow as sortByTime, with sort key 2.
	 */
	private void sortByType(Boolean m,List<ShareDoc> docList,
			List<ShareDoc> mediaList,int type) {
		List<ShareDoc> docNewList = SortFileUtil.getInstance().toSort(2,m,docList,true);
		List<ShareDoc> mediaNewList = SortFileUtil.getInstance().toSort(2,m,mediaList,false);
		if(type == 0){
			courseAdapter.setFileLists(docNewList, mediaNewList);
		}else{
			mediaAdapter.setFileLists(docNewList, mediaNewList);
		}
	}

	/**
	 * Same flow as sortByTime, with sort key 3.
	 */
	private void sortByName(Boolean m,List<ShareDoc> docList,
			List<ShareDoc> mediaList,int type) {
		List<ShareDoc> docNewList = SortFileUtil.getInstance().toSort(3,m,docList,true);
		List<ShareDoc> mediaNewList = SortFileUtil.getInstance().toSort(3,m,mediaList,false);
		if(type == 0){
			courseAdapter.setFileLists(docNewList, mediaNewList);
		}else{
			mediaAdapter.setFileLists(docNewList, mediaNewList);
		}
	}

	// whether the last touch on the popup landed inside touchView
	boolean touchInside = false;
	/**
	 * Wraps the cached popupView in a new PopupWindow of the given size and reloads both adapters
	 * from WhiteBoradConfig. It then resets the course list to the default time sort and shows the
	 * popup at the bottom-right of anchorView's window. touchView is read only by the touch
	 * interceptor, which updates touchInside.
	 */
	public void showPopup(View anchorView, final View touchView,int width, int height){
		if(popupWindow == null) {
			initPopupView();
		}
		if(popupView == null ){
			return;
		}
		// A new window is built on every call and handed to both adapters below, so popupWindow
		// and dismissPopup always refer to the most recent show.
		popupWindow = new PopupWindow(width, height);
		popupWindow.setContentView(popupView);
		courseListView.setAdapter(courseAdapter);
		mediaListView.setAdapter(mediaAdapter);
		// With admin files enabled, class and admin lists go in as separate groups. Otherwise the
		// full lists go in with an empty second list, and group 0 is expanded on both views.
		if(ClassConfig.isShowAdminFiles()){
			courseAdapter.setFileLists(WhiteBoradConfig.getsInstance().getClassDocList(), WhiteBoradConfig.getsInstance().getAdminDocList());
			mediaAdapter.setFileLists(WhiteBoradConfig.getsInstance().getClassMediaList(), WhiteBoradConfig.getsInstance().getAdminmMediaList());
		}else{
			courseAdapter.setFileLists(WhiteBoradConfig.getsInstance().getDocList(), new ArrayList<ShareDoc>());
			mediaAdapter.setFileLists(WhiteBoradConfig.getsInstance().getMediaList(), new ArrayList<ShareDoc>());
			courseListView.expandGroup(0);
			mediaListView.expandGroup(0);
		}
		// Applies the default time sort with false to both adapters, the same call a state-1 time
		// click makes. The course header is then set to state 2 to match; media header state is
		// set by switchTab(false).
		sortByTime(false,courseAdapter.getClassFiles(), courseAdapter.getAdminFiles(),0);
		sortByTime(false,mediaAdapter.getClassFiles(),mediaAdapter.getAdminFiles(),1);
		courseTimeSortText.setTextAppearance(activity, R.style.course_sort_select);
		courseTimeSortIcon.setImageResource(R.drawable.tk_arrange_down);
		courseNameSortIcon.setImageResource(R.drawable.tk_arrange_none);
		courseTypeSortIcon.setImageResource(R.drawable.tk_arrange_none);
		courseTimeSortState = 2;
		courseTypeSortState = 1;
		courseNameSortState = 1;
		// On older Android versions a non-null background is what lets setOutsideTouchable(true)
		// dismiss the popup on outside touches. Non-focusable keeps input focus in the activity
		// window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		// Every dismissal reaches the listener here, whether it comes from an outside touch or
		// from dismissPopup.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(listener != null) {
					listener.onDismiss();
				}
			}
		});
		// Records whether each touch falls inside touchView and returns false, so the popup still
		// handles the event normally.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchInside = UiUtils.isTouchInView(event, touchView);
				return false;
			}
		});
		courseAdapter.setPopupWindow(popupWindow);
		mediaAdapter.setPopupWindow(popupWindow);
		popupWindow.setAnimationStyle(R.style.three_popup_animation);
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
	}

	/**
	 * Does nothing before the first showPopup. Otherwise dismissing fires the OnDismissListener
	 * set in showPopup.
	 */
	public void dismissPopup(){
		if(popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Restyles both tab headers and swaps which list container is visible. Switching to media also
	 * re-sorts the media lists by time with false and sets the media states to 2, 1, 1 (time,
	 * type, name), as showPopup does for the course header. Switching to course leaves the course
	 * sort unchanged. Needs the views bound by initPopupView.
	 */
	public void switchTab(boolean isCourseLibrary) {
		if(isCourseLibrary) {
			courseLibraryLayout.setBackgroundResource(R.drawable.tk_selector_library_default);
			courseLibraryPoint.setBackgroundResource(R.drawable.tk_shape_popou_course_point_select);
			courseLibraryPoint.setVisibility(View.VISIBLE);
			courseLibraryText.setTextAppearance(activity,R.style.three_color_chose_number);
			
			mediaLibraryLayout.setBackgroundResource(R.drawable.tk_selector_library_select);
			mediaLibraryPoint.setBackgroundResource(R.drawable.tk_shape_popou_course_point_default);
			mediaLibraryPoint.setVisibility(View.GONE);
			mediaLibraryText.setTextAppearance(activity,R.style.course_white);
			
			courseListLayout.setVisibility(View.VISIBLE);
			mediaListLayout.setVisibility(View.GONE);
		}else {
			
			mediaLibraryLayout.setBackgroundResource(R.drawable.tk_selector_library_default);
			mediaLibraryPoint.setBackgroundResource(R.drawable.tk_shape_popou_course_point_select);
			mediaLibraryPoint.setVisibility(View.VISIBLE);
			mediaLibraryText.setTextAppearance(activity,R.style.three_color_chose_number);
			
			courseLibraryLayout.setBackgroundResource(R.drawable.tk_selector_library_select);
			courseLibraryPoint.setBackgroundResource(R.drawable.tk_shape_popou_course_point_default);
			courseLibraryPoint.setVisibility(View.GONE);
			courseLibraryText.setTextAppearance(activity,R.style.course_white);
			
			courseListLayout.setVisibility(View.GONE);
			mediaListLayout.setVisibility(View.VISIBLE);
			sortByTime(false,mediaAdapter.getClassFiles(),
					mediaAdapter.getAdminFiles(),1);
			mediaTimeSortIcon.setImageResource(R.drawable.tk_arrange_down);
			mediaNameSortIcon.setImageResource(R.drawable.tk_arrange_none);
			mediaTypeSortIcon.setImageResource(R.drawable.tk_arrange_none);
			mediaTimeSortState = 2;
			mediaTypeSortState = 1;
			mediaNameSortState = 1;
			mediaTimeSortText.setTextAppearance(activity, R.style.course_sort_select);
			mediaTypeSortText.setTextColor(Color.WHITE);
			mediaNameSortText.setTextColor(Color.WHITE);
		}
	}
}
