/*
 * Shows each CaptionHolder in the list as its own editable text row. Edits are written straight
 * back into the same list, so the list always holds what the user typed. getAllText then joins all
 * captions in list order. Because the view type equals the position, a recycled holder always
 * belongs to the same note index.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.model.CaptionHolder;

import java.util.ArrayList;

public class NotePadAdapter extends RecyclerView.Adapter {
  /**
   * Shared by reference with the caller; afterTextChanged changes its elements in place.
   */
  private ArrayList<CaptionHolder> notes;
  private LayoutInflater inflater;

  public NotePadAdapter(ArrayList<CaptionHolder> notes,
                        LayoutInflater inflater) {
    this.notes = notes;
    this.inflater = inflater;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup group, int i) {
    View v = inflater.inflate(R.layout.item_notepad, group, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder iholder, final int position) {
    ViewHolder holder = (ViewHolder) iholder;
    // Fills the field from the model before the watcher for this bind is added.
    holder.text.setText(notes.get(position).getCaption());
    holder.text.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
      {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
      {
      }

      @Override
      public void afterTextChanged(Editable editable)
      {
        // Writes the edit back to the note at the position captured when the row was bound.
        notes.get(position).setCaption(editable.toString());
      }
    });
  }

  @Override
  public int getItemCount() {
    return notes.size();
  }
  /**
   * Joins the captions with no separator, so the captions "ab" and "cd" give "abcd". A null
   * caption appends the text "null", and an empty list returns "".
   */
  public String getAllText()
  {
    StringBuilder sb = new StringBuilder();
    for (CaptionHolder caption : notes) {
      sb.append(caption.getCaption());
    }

    return sb.toString();
  }
  // One view type per position, so a holder is only ever reused for the same note
  @Override
  public int getItemViewType(int position) {
    return position;
  }

  public class ViewHolder extends RecyclerView.ViewHolder
  {
    @BindView(R.id.text)
    EditText text;

    public ViewHolder(View itemView)
    {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
