/*
 * Builds the home screen from a list of block descriptions read once at construction. Each block's
 * ID string maps to a view type, a helper object for that type creates the holder, and binding
 * dispatches on the holder's class back to the stored helper. Helpers are kept in one field per
 * type and replaced whenever a holder of that type is created. Binding, refreshPoint and the
 * advert controls therefore use the most recently created helper. Unmatched IDs fall back to the
 * Unknow block.
 */
package com.melrotec.haiqing.app.units.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment;
import com.melrotec.haiqing.app.units.home.blocks.Adverts;
import com.melrotec.haiqing.app.units.home.blocks.Course;
import com.melrotec.haiqing.app.units.home.blocks.Menu;
import com.melrotec.haiqing.app.units.home.blocks.News;
import com.melrotec.haiqing.app.units.home.blocks.PhysicalGoods;
import com.melrotec.haiqing.app.units.home.blocks.Point;
import com.melrotec.haiqing.app.units.home.blocks.QuestionSet;
import com.melrotec.haiqing.app.units.home.blocks.Special;
import com.melrotec.haiqing.app.units.home.blocks.Unknow;
import com.melrotec.haiqing.app.units.home.model.BlockType;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getBlockType; UNKNOWN (-1) covers any ID not listed there.
     */
    private final int ADVERTISING = 0;
    private final int MENU = 1;
    private final int COURSE = 2;
    private final int QUESTION_SET = 3;
    private final int SPECIAL = 5;
    private final int PHYSICALGOODS = 9;
    private final int POINT = 10;
    private final int NEWS = 11;

    private final int UNKNOWN = -1;
    /**
     * Latest helper created for each type, null until onCreateViewHolder has made a holder of that
     * type.
     */
    Adverts adverts;
    Menu menu;
    Course course;
    QuestionSet  questionSet;
    Special  special;
    PhysicalGoods physicalGoods;
    Point point;
    News news;
    Unknow unknow;

    private Context context;
    private List<BlockType> blockTypes;
    private String subject;
    private BaseUnitFragment fragment;
    /**
     * Result of the most recent bindUI call, overwritten on each bind.
     */
    boolean visible = true;

    public HomeAdapter(BaseUnitFragment fragment, String subject) {
        this.subject = subject;
        this.fragment = fragment;
        this.context = fragment.getContext();
        // The list is read from Pdu.dp under "c.other.block_list" only here, and nothing in this
        // class reloads it. Its order sets the row order.
        blockTypes = Pdu.dp.getJsonArray("c.other.block_list").toJavaList(BlockType.class);
    }

    @Override
    public int getItemViewType(int position) {
        // Row position indexes blockTypes directly, so the view type follows that block's ID.
        return getBlockType(blockTypes.get(position).blockID);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        // Every unmatched type, including UNKNOWN, goes to Unknow.
        switch (viewType) {
            case ADVERTISING:
                // Each case replaces the stored helper for its type; only Point also receives the
                // fragment.
                adverts = new Adverts(context, subject);
                return adverts.getViewHolder(parent);
            case MENU:
                menu = new Menu(context, subject);
                return menu.getViewHolder(parent);
            case COURSE:
                course = new Course(context, subject);
                return course.getViewHolder(parent);
            case QUESTION_SET:
                questionSet = new QuestionSet(context,subject);
                return questionSet.getViewHolder(parent);
            case SPECIAL:
                special = new Special(context,subject);
                return special.getViewHolder(parent);
            case PHYSICALGOODS:
                physicalGoods = new PhysicalGoods(context,subject);
                return physicalGoods.getViewHolder(parent);
            case POINT:
                point = new Point(context, fragment, subject);
                return point.getViewHolder(parent);
            case NEWS:
                news = new News(context,subject);
                return news.getViewHolder(parent);
            default:
                unknow = new Unknow(context);
                return unknow.getViewHolder(parent);
        }

    }

    /**
     * Forwards to the Point helper created most recently.
     */
    public void refreshPoint() {
        point.refresh();
    }

    /**
     * Does nothing until an advert holder has been created.
     */
    public void pauseAdverts() {
        if (adverts != null) {
            adverts.pause();
        }
    }

    public void startAdverts() {
        if (adverts != null) {
            adverts.start();
        }
    }

    /**
     * Exact, case-sensitive match on the ID. For example, "blocks_news" gives 11 and
     * "blocks_video" gives -1.
     */
    public int getBlockType(String type) {
        switch (type) {
            case "blocks_advertising":
                return ADVERTISING;
            case "blocks_menu":
                return MENU;
            case "blocks_course":
                return COURSE;
            case "blocks_question_set":
                return QUESTION_SET;
            case "blocks_question_volume":
                // These ids break out to UNKNOWN and show as unknown blocks.
                break;
            case "blocks_video":
                break;
            case "blocks_special":
                return SPECIAL;
            case "blocks_voice":
                break;
            case "blocks_ebook":
                break;
            case "blocks_physicalgoods":
                return PHYSICALGOODS;
            case "blocks_point":
                return POINT;
            case "blocks_news":
                return NEWS;
        }

        return UNKNOWN;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Dispatch uses the holder's class, not the view type, and each branch calls the helper
        // stored for that class. Menu, Course and PhysicalGoods also receive the BlockType at this
        // position.
        if (viewHolder instanceof Adverts.ViewHolder) {
            visible = adverts.bindUI((Adverts.ViewHolder)viewHolder);
        } else if (viewHolder instanceof Menu.ViewHolder) {
            visible = menu.bindUI((Menu.ViewHolder)viewHolder, blockTypes.get(position));
        } else if (viewHolder instanceof Course.ViewHolder) {
            visible = course.bindUI((Course.ViewHolder)viewHolder, blockTypes.get(position));
        } else if (viewHolder instanceof QuestionSet.ViewHolder) {
            visible = questionSet.bindUI((QuestionSet.ViewHolder)viewHolder);
        } else if (viewHolder instanceof Special.ViewHolder) {
            visible = special.bindUI((Special.ViewHolder) viewHolder);
        } else if (viewHolder instanceof PhysicalGoods.ViewHolder) {
            visible = physicalGoods.bindUI((PhysicalGoods.ViewHolder) viewHolder, blockTypes.get(position));
        } else if (viewHolder instanceof News.ViewHolder) {
            visible = news.bindUI((News.ViewHolder)viewHolder);
        } else if (viewHolder instanceof Point.ViewHolder){
            visible = point.bindUI((Point.ViewHolder)viewHolder);
        } else {
            // Any other holder, including the fallback one, goes to the last Unknow helper.
            visible = unknow.bindUI(viewHolder);
        }
    }


    @Override
    public int getItemCount() {
        return blockTypes.size();
    }
}
