/*
 * Feeds class cards to a RecyclerView through BaseRecyclerAdapter, one card per CardItem, with the
 * item's type choosing what the card shows. setItems replaces the list and refreshes it, and
 * getItemType hands each item's type back as the view type. onCreateHolder fixes the visibilities
 * and constant texts for that type once, and onBindHolder fills in lesson or future-count data.
 * For today's lesson with button type 1, onBindHolder posts a delayed Runnable on the adapter's
 * Handler that runs the callback given to setCountdown. These tasks are kept per position in
 * pendingTasks, so binding a position again cancels its earlier task.
 */
package com.zenvomex.rooclass.content.classtable;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvomex.corelib.adapt.BaseRecyclerAdapter;
import com.zenvomex.corelib.util.DensityUtil;
import com.zenvomex.rooclass.R;
import com.zenvomex.classtable.bean.CourseBean;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Card types: 582 today's lesson, 509 future lessons, 121 no lesson today,
 * 10 no future lessons, 460 loading failed.
 */
public class ClassTableAdapter extends BaseRecyclerAdapter<ClassTableAdapter.ViewHolder>
{
    private Context context;
    private List<CardItem> items;
    private Handler handler = new Handler();
    /**
     * Countdown task posted for each adapter position; an entry is removed when its task fires or
     * when that position is bound again.
     */
    private Map<Integer, Runnable> pendingTasks;
    private Runnable onCountdownEnd;
    /**
     * Both are subtracted from a lesson's start timestamp to get the wait before the lesson
     * begins.
     */
    private long serverTime, clockOffset;
    /**
     * elapsedRealtime in milliseconds at setCountdown, used to take the time already passed off
     * each countdown; it keeps counting through sleep and ignores wall-clock changes.
     */
    private long countdownSetAt;

    ClassTableAdapter( Context context )
    {
        super();
        this.context = context;
        pendingTasks  = new HashMap<>();
    }

    /**
     * The list is stored as given, not copied; a null list shows zero cards because getCount then
     * returns 0.
     */
    public void setItems( List<CardItem> items )
    {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Must be called before a today's card with button type 1 is bound, since that countdown reads
     * these values and runs the callback.
     */
    public void setCountdown( long serverTime, long clockOffset, Runnable callback )
    {
        this.serverTime = serverTime;
        this.clockOffset = clockOffset;
        this.countdownSetAt = SystemClock.elapsedRealtime();
        this.onCountdownEnd = callback;
    }

    /**
     * Any exception from the lookup, such as an out-of-range position or an unset list, is printed
     * and null is returned.
     */
    public CardItem getItem( int position )
    {
        CardItem item = null;
        try
        {
            item = items.get( position );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public ViewHolder onCreateHolder( ViewGroup parent, int viewType, Void data )
    {
        // Inflating against parent without attaching gives the view layout params from parent,
        // which the next line needs to be non-null.
        View v = LayoutInflater.from(context).inflate( R.layout.adapter_class_card, parent, false );
        // Each card is 90% of the screen width, e.g. 972 px on a 1080 px screen.
        v.getLayoutParams().width = ( int ) ( DensityUtil.getScreenWidth( context ) * 0.9 );

        ViewHolder viewHolder = new ViewHolder( v );
        // A holder's view type never changes, so type-dependent visibility and titles are set once
        // here, not on every bind.
        if ( viewType == 582 || viewType == 509 )
        {
            viewHolder.fl_indi.setVisibility( View.VISIBLE );
            viewHolder.v_content.setVisibility( View.VISIBLE );
            viewHolder.v_empty.setVisibility( View.GONE );
            viewHolder.v_error.setVisibility( View.GONE );
            viewHolder.tv_title.setText( viewType == 582 ? R.string.today_lesson : R.string.future_lesson );
            viewHolder.ll_today_g.setVisibility( viewType == 582 ? View.VISIBLE : View.GONE );
            viewHolder.ll_future_g.setVisibility( viewType == 582 ? View.GONE : View.VISIBLE );
            viewHolder.tv_desc2.setVisibility( viewType == 582 ? View.VISIBLE : View.GONE );
            viewHolder.tv_desc3.setVisibility( viewType == 582 ? View.VISIBLE : View.GONE );
        }
        else if ( viewType == 121 || viewType == 10 )
        {
            // Empty cards need no binding; their title, message and top drawable are all chosen
            // here from the type.
            viewHolder.fl_indi.setVisibility( View.VISIBLE );
            viewHolder.v_content.setVisibility( View.GONE );
            viewHolder.v_empty.setVisibility( View.VISIBLE );
            viewHolder.v_error.setVisibility( View.GONE );
            viewHolder.tv_title.setText( viewType == 121 ? R.string.today_lesson : R.string.future_lesson );
            viewHolder.tv_nodata.setText( viewType == 121 ? R.string.today_empty : R.string.future_empty );
            viewHolder.tv_nodata.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    viewType == 121 ? R.drawable.data_empty : R.drawable.class_tobuy,
                    0,
                    0);
        }
        else if ( viewType == 460 )
        {
            // INVISIBLE, unlike GONE, still reserves the indicator's space.
            viewHolder.fl_indi.setVisibility( View.INVISIBLE );
            viewHolder.v_content.setVisibility( View.GONE );
            viewHolder.v_empty.setVisibility( View.GONE );
            viewHolder.v_error.setVisibility( View.VISIBLE );
            viewHolder.tv_fail.setText( "网络异常" );
        }
        // Any other type returns the holder with the layout's own visibilities.
        return viewHolder;
    }

    @Override
    public void onBindHolder( ViewHolder viewHolder, int position, List<Object> payloads, Void data )
    {
        // Cancels and forgets any countdown left from an earlier bind of this position.
        handler.removeCallbacks( pendingTasks.remove( position ) );

        CardItem item = items.get( position );
        CourseBean lesson = item.lesson;
        // A today's card is filled only when it has a lesson.
        if ( item.type == 582 && lesson != null )
        {
            Glide.with( context )
                    .load( lesson.getTeaAvatar() )
                    .placeholder( R.drawable.default_avatar )
                    .into( viewHolder.iv_avatar );
            viewHolder.tv_lesson_name.setText( lesson.getClassName() );
            // Appending "" turns the lesson number into a string for %s.
            viewHolder.tv_desc1.setText( String.format("第%s讲 · %s", lesson.getLessonNum() + "", lesson.getLessonName() ) );
            viewHolder.tv_desc2.setText( String.format("讲师 · %s", lesson.getTeaName() ) );
            viewHolder.tv_desc3.setText( String.format("上课时间 · %s-%s", lesson.getStartTime(), lesson.getEndTime() ) );

            // Types 1 to 4 each set a label and background; any other value leaves the button as
            // it was.
            int buttonType = lesson.getButtonType();
            switch ( buttonType )
            {
                case 1:
                    viewHolder.btn_next.setText( "等待上课" );
                    viewHolder.btn_next.setBackgroundResource( R.drawable.btn_red );
                    // seconds until the lesson starts, then notify the owner once
                    long delay = ( lesson.getStartTimeStamp() - serverTime - clockOffset );
                    // The position is captured at bind time; after notifying the owner the task
                    // drops its own map entry.
                    Runnable onComingIn = () -> {
                        onCountdownEnd.run();
                        pendingTasks.remove( position );
                    };
                    pendingTasks.put( position, onComingIn );
                    // Worked case: start 1000, serverTime 900, clockOffset 0 give delay 100 s, so
                    // 100000 ms; bound 5000 ms after setCountdown, it posts at 95000 ms, and a
                    // negative result runs as soon as possible.
                    handler.postDelayed( onComingIn, delay * 1000 - ( SystemClock.elapsedRealtime() - countdownSetAt ) );
                    break;
                case 2:
                    viewHolder.btn_next.setText( "开始上课" );
                    viewHolder.btn_next.setBackgroundResource( R.drawable.btn_yellow );
                    break;
                case 3:
                    viewHolder.btn_next.setText( "查看回放" );
                    viewHolder.btn_next.setBackgroundResource( R.drawable.btn_green );
                    break;
                case 4:
                    viewHolder.btn_next.setText( "已过期" );
                    viewHolder.btn_next.setBackgroundResource( R.drawable.btn_yellow_disable );
                    break;
            }

        }
        // A future card reuses the lesson-name and first description views to show the count.
        if ( item.type == 509 )
        {
            viewHolder.tv_future_num.setText( item.futureCount + "" );
            viewHolder.tv_lesson_name.setText( R.string.class_plan );
            viewHolder.tv_desc1.setText( String.format(Locale.getDefault(),"你未来将有%d节课待上\n点击下面按钮看看吧", item.futureCount ) );
            viewHolder.btn_next.setText( "查看详情" );
            viewHolder.btn_next.setBackgroundResource( R.drawable.btn_black );
        }
    }

    @Override
    public int getItemType( int position, Void data )
    {
        // The card type doubles as the view type, so holders are reused only among cards of the
        // same kind.
        return items.get( position ).type;
    }

    @Override
    public int getCount( Void data )
    {
        return items != null ? items.size() : 0;
    }

    /**
     * lesson is read only for type 582 and futureCount only for type 509.
     */
    public static class CardItem
    {
        public CourseBean lesson;
        public int type;
        public int futureCount;
    }

    static class ViewHolder extends BaseRecyclerAdapter.ViewHolder
    {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.fl_indi)
        View fl_indi;
        @BindView(R.id.ll_today_g)
        View ll_today_g;
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.ll_future_g)
        View ll_future_g;
        @BindView(R.id.tv_future_num)
        TextView tv_future_num;
        @BindView(R.id.tv_lesson_name)
        TextView tv_lesson_name;
        @BindView(R.id.tv_desc1)
        TextView tv_desc1;
        @BindView(R.id.tv_desc2)
        TextView tv_desc2;
        @BindView(R.id.tv_desc3)
        TextView tv_desc3;
        @BindView(R.id.btn_next)
        Button btn_next;
        @BindView(R.id.v_content)
        View v_content;
        @BindView(R.id.v_empty)
        View v_empty;
        @BindView(R.id.v_error)
        View v_error;
        @BindView(R.id.tv_nodata)
        TextView tv_nodata;
        @BindView(R.id.tv_fail)
        TextView tv_fail;

        public ViewHolder( View view )
        {
            super( view );
            // Fills the annotated fields through the generated ViewBinding; onCreateHolder relies
            // on them being set right after construction.
            ButterKnife.bind( this, view );
        }
    }
}
