/*
 * Feeds an expandable list of dictionary groups in which each child row shows one DictBean: its
 * title, size, word count, description and logo, plus start, cancel and delete controls that
 * depend on its status. getChildView binds a recycled row through a ViewHolder and uses the bean's
 * integer status to choose which controls and progress views are visible. Clicks call into the
 * bean: start (only with a network connection), cancel, or a delete posted through a Handler.
 * Start and delete also send a named analytics event. The delete-visible flag is shared state,
 * read while binding rows whose status is 3.
 */
package com.velberia.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.Application.KApp;
import com.velberia.bean.DictBean;
import com.velberia.bean.DictGroupBean;
import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.ppowerword.R;
import com.velberia.util.AssetFiles;
import com.velberia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class KDMAdapter extends BaseExpandableListAdapter {

    /**
     * Created once from the activity and reused for every group row and child row.
     */
    private final LayoutInflater mInflater;
    private ArrayList<DictGroupBean> groups = null;
    /**
     * Read only in the status 3 branch of getChildView, where it decides whether the delete button
     * shows. Changing it does not redraw any rows by itself.
     */
    private boolean isDelVisible = false;

    private Activity m_ctx = null;
    private INotifyDataSetChanged inotify;
    private ExpandableListView listview;
    /**
     * Built on the constructing thread, so the runnables that Delete posts run later on that
     * thread's looper, after the current click has returned.
     */
    private Handler handler = new Handler();

    public KDMAdapter(Activity context, ArrayList<DictGroupBean> groups,
            INotifyDataSetChanged inotify, ExpandableListView listview) {
        mInflater = LayoutInflater.from(context);
        this.groups = groups;
        this.m_ctx = context;
        this.inotify = inotify;
        this.listview = listview;
    }

    /**
     * 设置删除时是否需要显示 true-显示 false-不显示
     */
    public void SetDelVisible(boolean isDel) {
        isDelVisible = isDel;// 设置下删除标志
    }

    /**
     * 获得删除时是否需要显示 true-显示 false-不显示
     */
    public boolean GetDelVisible() {
        return isDelVisible;// 返回下删除标志
    }

    /********* 实现基类全部接口 **********/
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the group's ItemSize, and getChild and getChildId index into
        // the same group, so child positions must stay below that size.
        return groups.get(groupPosition).ItemSize();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from the beans' getID values, which hasStableIds declares will stay fixed for
        // the same item across data changes.
        return groups.get(groupPosition).getID();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition).getID();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /********* 根据人的需求取出组元素内容 **********/
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // Group rows are inflated from the layout but no group data is bound to them, so every
        // header shows the layout exactly as defined.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_dic_group, parent,
                    false);
        }
        /********* 返回做好的组元素 **********/
        return convertView;
    }

    /********* 根据人的需求取出子元素的内容 **********/
    ViewHolder viewHolder;

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // The shared holder field is cleared, then refilled from either a new row or the recycled
        // row's tag, so it always refers to the row being bound.
        viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_dic_child_real,
                    parent, false);

            viewHolder = new ViewHolder();
            viewHolder.ItemImage = (ImageView) convertView.findViewById(R.id.logo);
            viewHolder.ItemTitle = (TextView) convertView
                    .findViewById(R.id.item_name);
            viewHolder.ItemSize = (TextView) convertView
                    .findViewById(R.id.ItemSize);
            viewHolder.ItemWordCount = (TextView) convertView
                    .findViewById(R.id.ItemWordCount);
            viewHolder.ItemDesc = (TextView) convertView
                    .findViewById(R.id.dicMean);

            viewHolder.ItemProgressStatusBG = (RelativeLayout) convertView
                    .findViewById(R.id.ItemProgressStatusBG);
            viewHolder.ItemStart = (Button) convertView
                    .findViewById(R.id.download);
            viewHolder.ItemCancel = (Button) convertView
                    .findViewById(R.id.cancel);
            viewHolder.ItemDelete = (Button) convertView.findViewById(R.id.ItemDelete);
            viewHolder.ItemProgressStatus = (ProgressBar) convertView
                    .findViewById(R.id.ItemProgressStatus);

            viewHolder.ItemTextStatus = (TextView) convertView
                    .findViewById(R.id.ItemTextStatus);
            viewHolder.ItemStatus = convertView.findViewById(R.id.ItemStatus);
            viewHolder.dictitle = (RelativeLayout) convertView
                    .findViewById(R.id.dictitle);
            viewHolder.citiao_size = (LinearLayout) convertView
                    .findViewById(R.id.citiao_size);

            // The holder is stored as the row's tag so that a recycled row skips all of these
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // bean is final so the click listeners below capture the item at this position. The
        // listeners are replaced on each bind, so a recycled row never acts on its former bean.
        final DictBean bean = (DictBean) getChild(groupPosition, childPosition);
        viewHolder.ItemTitle.setText(bean.getTitle());
        viewHolder.ItemSize.setText(bean.getSize());
        // The word count label is the word_num string followed directly by the count, with no
        // separator added here.
        viewHolder.ItemWordCount.setText(m_ctx
                .getString(R.string.word_num) + bean.getCount());
        viewHolder.ItemDesc.setText(bean.getDesc());
        viewHolder.ItemStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without a network connection the start call is skipped, but the download
                // analytics event below is still sent.
                if (Utils.isNetConnect(m_ctx)) {
                    bean.Start();
                }
                UmengTongjiStart(bean.getTitle());

            }

        });
        viewHolder.ItemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel calls the bean's own Delete, while the delete button goes through this
                // adapter's Delete, which calls DeleteDic instead.
                bean.Delete();
            }

        });

        viewHolder.ItemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Delete only posts its work, so the analytics event on the next line is sent
                // before DeleteDic runs.
                Delete(bean);
                UmengTongjiDelete(bean.getTitle());
            }

        });

        int nMarginTop = Utils.dip2px(m_ctx, 60);
        int nMarginLeft = Utils.dip2px(m_ctx, 10);
        KApp app = (KApp) m_ctx.getApplicationContext();

        // Each status sets which of the start, cancel and delete buttons, the status panel and the
        // size line are visible. For example, status 1 shows only start and the size line, while 2
        // and 31 show cancel and the progress bar set to the bean's completion percentage.
        switch (bean.getStatus()) {
        case 1:
            viewHolder.ItemStart.setVisibility(View.VISIBLE);
            viewHolder.ItemCancel.setVisibility(View.GONE);
            viewHolder.ItemDelete.setVisibility(View.GONE);
            viewHolder.ItemStatus.setVisibility(View.GONE);
            viewHolder.citiao_size.setVisibility(View.VISIBLE);
            break;
        case 2:
        case 31:
            viewHolder.ItemStart.setVisibility(View.GONE);
            viewHolder.ItemCancel.setVisibility(View.VISIBLE);
            viewHolder.ItemDelete.setVisibility(View.GONE);
            viewHolder.ItemStatus.setVisibility(View.VISIBLE);
            viewHolder.citiao_size.setVisibility(View.INVISIBLE);
            viewHolder.ItemProgressStatus.setProgress(bean
                    .getCompeletePercentage());
            break;
        // These statuses show the bean's own status text under the progress bar, and also log the
        // status.
        case 110:
        case 111:
        case 112:
        case 117:
        case 118:
        case 119:
        case 120:
            Log.v("wmh", "bean.getStatus()=" + bean.getStatus());
            viewHolder.ItemStart.setVisibility(View.GONE);
            viewHolder.ItemCancel.setVisibility(View.VISIBLE);
            viewHolder.ItemDelete.setVisibility(View.GONE);
            viewHolder.ItemStatus.setVisibility(View.VISIBLE);
            viewHolder.ItemTextStatus.setText((bean.getStrStatus()));
            viewHolder.ItemProgressStatus.setProgress(bean
                    .getCompeletePercentage());
            viewHolder.citiao_size.setVisibility(View.INVISIBLE);
            break;
        // These statuses put the downloaded string in front of the bean's status text.
        case 30:
        case 32:
            viewHolder.ItemStart.setVisibility(View.GONE);
            viewHolder.ItemCancel.setVisibility(View.VISIBLE);
            viewHolder.ItemDelete.setVisibility(View.GONE);
            viewHolder.ItemStatus.setVisibility(View.VISIBLE);
            viewHolder.ItemProgressStatus.setProgress(bean
                    .getCompeletePercentage()); 
            viewHolder.citiao_size.setVisibility(View.INVISIBLE);
            viewHolder.ItemTextStatus.setText(m_ctx.getString(R.string.downloaded)
                    + bean.getStrStatus());
            break;
        // Delete appears only when the flag set by SetDelVisible is true; otherwise the row shows
        // just its details and size line.
        case 3:
            viewHolder.ItemStart.setVisibility(View.GONE);
            viewHolder.ItemCancel.setVisibility(View.GONE);
            viewHolder.ItemDelete.setVisibility(isDelVisible ? View.VISIBLE : View.GONE);
            viewHolder.ItemStatus.setVisibility(View.GONE);
            viewHolder.citiao_size.setVisibility(View.VISIBLE);
            break;
        // Hides every button and the status panel, and leaves the size line's visibility as it is.
        case 4:
            viewHolder.ItemStart.setVisibility(View.GONE);
            viewHolder.ItemCancel.setVisibility(View.GONE);
            viewHolder.ItemDelete.setVisibility(View.GONE);
            viewHolder.ItemStatus.setVisibility(View.GONE);
            break;

        // Any other status is shown in a long toast and logged, and the size line is made
        // invisible. Button visibility is left unchanged.
        default:
            Toast.makeText(m_ctx, "bean.getStatus()=" + bean.getStatus(), Toast.LENGTH_LONG)
                    .show();
            Log.v("wmh", "bean.getStatus()=" + bean.getStatus());
            viewHolder.citiao_size.setVisibility(View.INVISIBLE);
            break;
        }

        // 词典图标未缓存时从 assets 中加载
        if (bean.getLogoDrawable() == null) {
            // The loaded drawable is cached on the bean, so later binds of the same bean skip the
            // asset read. When loading returns null, the image view is left as it was.
            Drawable drawImage = AssetFiles.DrawableAssetsFile(m_ctx,
                    bean.getLogoName());

            if (drawImage != null) {
                bean.setLogoDrawable(drawImage);
                viewHolder.ItemImage.setImageDrawable(drawImage);

            }
        } else {
            viewHolder.ItemImage.setImageDrawable(bean.getLogoDrawable());
        }

        /********* 返回做好的子元素 **********/
        return convertView;
    }

    /**
     * Holds the child row's views, found once when the row is inflated and reused through the
     * row's tag.
     */
    class ViewHolder {
        // /** 数据项的小图标 */
        ImageView ItemImage;
        // /** 数据项的标题 */
        TextView ItemTitle;
        // /** 数据项的词库大小 */
        TextView ItemSize;
        // /** 数据项的词数 */
        TextView ItemWordCount;
        // /** 数据项的描述 */
        TextView ItemDesc;
        // /** 数据项的安装进度的带有背景的布局 */
        RelativeLayout ItemProgressStatusBG;
        // /** 数据项的状态布局 */
        View ItemStatus;

        // /** 数据项的状态文字描述 */
        TextView ItemTextStatus;
        // /** 正在下载或等待下载或其他状态中的开始按钮 */
        Button ItemStart;
        // /** 正在下载或等待下载或词典需要更新状态中的取消按钮 */
        Button ItemCancel;
        // /** 已经下载到达后的删除按钮 */
        Button ItemDelete;

        /**
         * Its progress is set from the bean's completion percentage in the statuses that show the
         * status panel.
         */
        ProgressBar ItemProgressStatus;

        RelativeLayout dictitle;
        
        /**
         * The size and word count line, shown for statuses 1 and 3 and made invisible for the
         * progress statuses and for unknown ones.
         */
        LinearLayout citiao_size;

    }

    /********* 返回默认的方法 **********/
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children can be selected, so the list can deliver clicks on child rows.
        return true;
    }

    // 通过 handler 同步删除词典
    public void Delete(final DictBean bean) {
        // The deletion and its toast run inside a posted runnable rather than in the caller, so
        // they happen after the current event finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bean.DeleteDic();
                Toast.makeText(m_ctx,
                        R.string.del_dictionary_success, 1000)
                        .show();
            }
        });
    }

    /* 友盟统计针对下载按钮 */
    public void UmengTongjiStart(String ciDianname) {
        // The title is compared against a fixed set of names. Each match sends its own Download_
        // event, and a title that matches none sends nothing.
        if (ciDianname.equals("\u82f1\u6c49\u8bcd\u5178\u589e\u5f3a\u7248")) {
            MobclickAgent.onEvent(m_ctx, "Download_EngChn");
        } else if (ciDianname.equals("\u6c49\u82f1\u8bcd\u5178\u589e\u5f3a\u7248")) {
            MobclickAgent.onEvent(m_ctx, "Download_ChnEng");
        } else if (ciDianname.equals("\u8bcd\u6839\u8bcd\u5178")) {
            MobclickAgent.onEvent(m_ctx, "Download_Root");
        } else if (ciDianname.equals("\u7ef4\u57fa\u8bcd\u5178")) {
            MobclickAgent.onEvent(m_ctx, "Download_Wik");
        } else if (ciDianname.equals("\u540c\u53cd\u4e49\u8bcd")) {
            MobclickAgent.onEvent(m_ctx, "Download_SyAn");
        } else if (ciDianname.equals("\u8bcd\u7ec4\u8bcd\u5178")) {
            MobclickAgent.onEvent(m_ctx, "Download_Phrase");
        } else if (ciDianname.equals("\u82f1\u82f1\u8bcd\u5178")) {
            MobclickAgent.onEvent(m_ctx, "Download_Eng");
        } else if (ciDianname.equals("\u82f1\u6c49\u4f8b\u53e5")) {
            MobclickAgent.onEvent(m_ctx, "Download_SEngChn");
        } else if (ciDianname.equals("\u6c49\u82f1\u4f8b\u53e5")) {
            MobclickAgent.onEvent(m_ctx, "Download_SChnEng");
        } else if (ciDianname.equals("\u6c49\u8bed\u8bcd\u5178")) {
            MobclickAgent.onEvent(m_ctx, "Download_Chndict");
        } else if (ciDianname.equals("\u82f1\u97f3\u8bed\u97f3")) {
            MobclickAgent.onEvent(m_ctx, "Download_Envoice");
        } else if (ciDianname.equals("\u7f8e\u97f3\u8bed\u97f3")) {
            MobclickAgent.onEvent(m_ctx, "Download_Amvoice");
        }
    }

    /* 友盟统计针对删除按钮 */
    public void UmengTongjiDelete(String ciDianname) {
        // Mirrors the download mapping with Delete_ events for the same titles. An unmatched title
        // sends no event, and a null title would throw on equals.
        if (ciDianname.equals("\u82f1\u6c49\u8bcd\u5178\u589e\u5f3a\u7248")) {
            MobclickAgent.onEvent(m_ctx, "Delete_EngChn");
        } else if (ciDianname.equals("\u6c49\u82f1\u8bcd\u5178\u589e\u5f3a\u7248")) {
            MobclickAgent.onEvent(m_ctx, "Delete_ChnEng");
        } else if (ciDianname.equals("\u8bcd\u6839\u8bcd\u5178")) {
            MobclickAgent.onEvent(m_ctx, "Delete_Root");
        } else if (ciDianname.equals("\u7ef4\u57fa\u8bcd\u5178")) {
            MobclickAgent.onEvent(m_ctx, "Delete_Wik");
        } else if (ciDianname.equals("\u540c\u53cd\u4e49\u8bcd")) {
            MobclickAgent.onEvent(m_ctx, "Delete_SyAn");
        } else if (ciDianname.equals("\u8bcd\u7ec4\u8bcd\u5178")) {
            MobclickAgent.onEvent(m_ctx, "Delete_Phrase");
        } else if (ciDianname.equals("\u82f1\u82f1\u8bcd\u5178")) {
            MobclickAgent.onEvent(m_ctx, "Delete_Eng");
        } else if (ciDianname.equals("\u82f1\u6c49\u4f8b\u53e5")) {
            MobclickAgent.onEvent(m_ctx, "Delete_SEngChn");
        } else if (ciDianname.equals("\u6c49\u82f1\u4f8b\u53e5")) {
            MobclickAgent.onEvent(m_ctx, "Delete_SChnEng");
        } else if (ciDianname.equals("\u6c49\u8bed\u8bcd\u5178")) {
            MobclickAgent.onEvent(m_ctx, "Delete_Chndict");
        } else if (ciDianname.equals("\u82f1\u97f3\u8bed\u97f3")) {
            MobclickAgent.onEvent(m_ctx, "Delete_Envoice");
        } else if (ciDianname.equals("\u7f8e\u97f3\u8bed\u97f3")) {
            MobclickAgent.onEvent(m_ctx, "Delete_Amvoice");
        }
    }
}
