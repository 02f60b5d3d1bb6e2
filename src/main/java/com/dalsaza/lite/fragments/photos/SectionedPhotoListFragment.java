/*
 * Base for photo grids split into titled sections, each made of a one-row header adapter and a
 * photo grid adapter, recorded in sections with their position range. Subclasses fill sections and
 * the shared merge adapter. This class builds that adapter once and answers the base class's
 * section-end query from the recorded ranges. It also shifts header offsets.
 */
package com.dalsaza.lite.fragments.photos;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import java.util.ArrayList;
import java.util.Iterator;

import me.grishka.appkit.utils.MergeRecyclerAdapter;
import me.grishka.appkit.utils.V;
import me.grishka.appkit.views.UsableRecyclerView;

public abstract class SectionedPhotoListFragment
  extends PhotoListFragment
{
  protected ArrayList<Section> sections = new ArrayList<>();
  
  @Override
  protected RecyclerView.Adapter createAdapter()
  {
    // The merge adapter is built only on the first call, so the placeholder adapter is passed in
    // at most once.
    if (this.mergeAdapter == null)
    {
      this.mergeAdapter = new MergeRecyclerAdapter();
      if (this.addPlaceholder) {
        this.mergeAdapter.a(new PhotoListFragment.PlaceholderAdapter());
      }
    }
    return this.mergeAdapter;
  }
  
  @Override
  protected boolean isSectionEnd(int position)
  {
    // Linear scan that matches only end values, never start. With sections ending at 5 and 12,
    // position 12 gives true and 6 gives false; an empty list always gives false.
    Iterator<Section> iterator = this.sections.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().end == position) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  protected void applyItemOffsets(RecyclerView.Adapter adapter, int position, int adapterPosition, Rect outRect)
  {
    // Section headers after the first one are pulled up slightly
    if (((adapter instanceof SectionHeaderAdapter)) && (adapterPosition > 0)) {
      outRect.top = V.a(-3.0F);
    }
    super.applyItemOffsets(adapter, position, adapterPosition, outRect);
  }
  
  /**
   * start and end are item positions. end is what isSectionEnd compares against.
   */
  protected class Section
  {
    public SectionHeaderAdapter header;
    public PhotoListFragment.PhotoGridAdapter content;
    public int end;
    public int start;
    public String title;
    
    @Override
    public String toString()
    {
      return "Section{title='" + this.title + '\'' + ", start=" + this.start + ", end=" + this.end + '}';
    }
  }
  
  protected class SectionHeaderAdapter
    extends UsableRecyclerView.d_2<SectionHeaderHolder>
  {
    String text;
    
    public SectionHeaderAdapter(String text)
    {
      this.text = text;
    }
    
    @Override
    public int getItemCount()
    {
      // Each header adapter contributes exactly one row, its title.
      return 1;
    }
    
    @Override
    public int getItemViewType(int position)
    {
      return 4;
    }
    
    @Override
    public void onBindViewHolder(SectionHeaderHolder holder, int position)
    {
      holder.bindItem(this.text);
    }
    
    @Override
    public SectionHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      return new SectionHeaderHolder();
    }
  }
  
  protected class SectionHeaderHolder
    extends RecyclerHolder
  {
    public SectionHeaderHolder()
    {
      // Inflated without a parent; setTitle casts the root view to TextView, so the layout root
      // must be one.
      super(View.inflate(SectionedPhotoListFragment.this.getActivity(), R.layout.list_section_header, null));
      this.itemView.setBackgroundDrawable(null);
    }
    
    @Override
    public void bind(Object item)
    {
      // Items bound here must be Strings, or the cast fails.
      setTitle((String) item);
    }
    
    public void setTitle(String title)
    {
      ((TextView)this.itemView).setText(title);
    }
  }
}
