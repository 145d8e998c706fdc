/*
 * Builds one row of the course timetable tree from a CourseUnit. Type 1 (chapter) and type 2
 * (knowledge point) rows get different icons and text sizes, and each row is indented by its node
 * level. Children become further CourseUnitItemGroup instances built from the unit's sub list, so
 * the tree nests as deep as the data does. A knowledge point row gets its add icon marked when the
 * download database holds a layout position for that unit equal to this row's position. It is
 * highlighted when the saved "lastPlayPosition" equals this row's position and mCurrentCourseUnit
 * has the same id; without a setCourseUnit call that highlight never turns on.
 */
package net.ixleria.vclass.view.fragment.entity;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.db.factory.simplefactory.IxleriaKnowledgeDaoFactory;

import java.util.List;

import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.CourseUnit;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.utils.DisplayUtils;
import net.ixleria.vclass.widget.treerecyclerview.base.ViewHolder;
import net.ixleria.vclass.widget.treerecyclerview.factory.ItemHelperFactory;
import net.ixleria.vclass.widget.treerecyclerview.item.TreeItem;
import net.ixleria.vclass.widget.treerecyclerview.item.TreeItemGroup;

public class CourseUnitItemGroup extends TreeItemGroup<CourseUnit> {

    private static final String TAG="CourseUnitItemGroup";
    /**
     * The unit set from outside through setCourseUnit; it is compared by id with the bound unit to
     * decide the play highlight.
     */
    private CourseUnit mCurrentCourseUnit;

    public void setCourseUnit(CourseUnit courseUnit){
        this.mCurrentCourseUnit=courseUnit;
    }
    @Override
    protected int initLayoutId() {
        return R.layout.item_course_time_table;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        Log.d(TAG,"onBindViewHolder==>");
        TextView mTvName = holder.getView(R.id.txt_name);
        ImageView mImgLeft = holder.getView(R.id.img_left);
        ImageView mImgAdd = holder.getView(R.id.img_add);
        ImageView mImgArrow = holder.getView(R.id.img_arrow);
        RelativeLayout mLayoutParent=holder.getView(R.id.layout_parent);
        CourseUnit courseUnit = getData(); //注意不能保存此数据，请实时获取 否则介面刷新乱套
        if (null != courseUnit) {
            // Indent is level × 10dp, so level 3 gives a 30dp left margin converted to pixels. At
            // level 0 the left margin is reset to 0; below level 0 the margins are left as they are.
            if (courseUnit.getNodeLevel() >= 0){
                RelativeLayout.LayoutParams marginLayoutParams =
                        (RelativeLayout.LayoutParams) mLayoutParent.getLayoutParams();
                //leftMargin = leftpadding = level*10dp
                marginLayoutParams.setMargins(  (courseUnit.getNodeLevel() / 1) *  DisplayUtils.dp2px(10), 0, 0, 0);
                mLayoutParent.setLayoutParams(marginLayoutParams);
            }


            // Chapter rows hide all three icons and use 14sp text. The arrow's selected state
            // still follows isExpand even though the arrow is hidden.
            if (courseUnit.getType() == 1) { //章
                mImgLeft.setVisibility(View.GONE);
                mImgAdd.setVisibility(View.GONE);
                mImgArrow.setVisibility(View.GONE);
                mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mImgLeft.setSelected(false);
                mTvName.setSelected(false);
                if (isExpand()) {
                    mImgArrow.setSelected(true);
                } else {
                    mImgArrow.setSelected(false);
                }
            } else if (courseUnit.getType() == 2) { //知识点
                // Knowledge point rows show only the left icon and use 12sp text.
                mImgLeft.setVisibility(View.VISIBLE);
                mImgAdd.setVisibility(View.GONE);
                mImgArrow.setVisibility(View.GONE);
                mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                // The download record is looked up on every bind by user, product, course and unit
                // id. A result of -1 means no stored position, so the add icon is selected only
                // when a position exists and equals this row's current layout position.
                Long userId = Preferences.getInstance(VClassApp.getInstance()).getUserId();
                int layoutPosition = IxleriaKnowledgeDaoFactory.getDao(IxleriaDownLoadProductType.SHARK, VClassApp.getInstance())
                        .getKnowledgeCourseUnitLayoutPosition(userId, courseUnit.getProductId(), courseUnit.getCourseId(), courseUnit.getId());
                if(layoutPosition != -1 && layoutPosition==holder.getLayoutPosition()){
                    mImgAdd.setSelected(true);
                }else{
                    mImgAdd.setSelected(false);
                }

                int lastPlayPosition = Preferences.getInstance(VClassApp.getInstance()).getInt("lastPlayPosition", -1);
                // When no last played position is stored (-1), the selected states of the left
                // icon and the name are not touched here and keep whatever an earlier bind of this
                // view set.
                if (lastPlayPosition != -1) { //有最后播放的点
                    if (lastPlayPosition == holder.getLayoutPosition()) { //正是此节点
                        // Both the position and the unit id must match. If the stored position now
                        // belongs to a different unit, that row is not highlighted.
                        if (null != mCurrentCourseUnit && mCurrentCourseUnit.getId() == courseUnit.getId()) { //匹配
                            mImgLeft.setSelected(true);
                            mTvName.setSelected(true);
                        } else {
                            mImgLeft.setSelected(false);
                            mTvName.setSelected(false);
                        }
                    } else {
                        mImgLeft.setSelected(false);
                        mTvName.setSelected(false);
                    }
                }
            }
        }
        // The name is set for every row type, including types other than 1 and 2.
        mTvName.setText(getData().getName());
    }

    @Override
    protected List<TreeItem> initChildList(CourseUnit data) {
        // Each sub unit is wrapped in a new CourseUnitItemGroup with this item passed along, so
        // every level is bound by this same class.
        return ItemHelperFactory.createTreeItemList(data.getSubList(), CourseUnitItemGroup.class, this);
    }

}
