/*
 * Screen for creating, renaming, recoloring and deleting tags, driven by TagPresenterImpl through
 * the TagView callbacks. editMode switches the main button between two actions: creating a tag for
 * the file path passed in the intent, or updating the tag picked from the list, whose old name is
 * kept in editingTagName. Colors come from a resource array read by index, and each index is
 * paired with one of eight check boxes. Back leaves edit mode first and only then closes the
 * screen.
 */
package com.elmeno.app.gmfilemanager.tag;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.adapters.TagsEditAdapter;
import com.elmeno.app.gmfilemanager.core.callbacks.DialogItemListener;
import com.elmeno.app.gmfilemanager.db.Tag;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;

import java.util.List;

public class TagActivity extends BaseActivity implements DialogItemListener, TagView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tagNameEditText)
    EditText tagNameEditText;
    @BindView(R.id.activity_tag)
    LinearLayout activityTag;
    @BindView(R.id.tagButton)
    Button tagButton;
    @BindView(R.id.tagRecyclerView)
    RecyclerView tagRecyclerView;

    private String filePath;

    private TagPresenter presenter;
    private int[] colors;

    /**
     * Index i pairs the box checkBoxIds[i] with colors[i]; loops bounded by colors.length index
     * this array, so the color array must have at most eight entries.
     */
    final int[] checkBoxIds = new int[] {R.id.chx1,R.id.chx2,R.id.chx3,R.id.chx4,R.id.chx5,R.id.chx6,R.id.chx7,R.id.chx8};
    boolean colorChosen=false;

    private List<Tag> tags;
    /**
     * 0 means the button creates a tag; 1 means it updates the tag named editingTagName.
     */
    private int editMode = 0;
    private String editingTagName="";

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.create_new_tag));

        presenter = new TagPresenterImpl(this);
        colors = getResources().getIntArray(R.array.tag_colors);
        // refresh only re-reads the filePath extra, which is null if the intent carries none.
        refresh();
        presenter.loadTags();
    }

    public void refresh() {
        filePath = getIntent().getStringExtra("filePath");
    }

    @Override
    public void showTags(List<Tag> tags) {
        this.tags = tags;
        tagRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        tagRecyclerView.setLayoutManager(linearLayoutManager);
        TagsEditAdapter adapter = new TagsEditAdapter(tags,null,this);
        tagRecyclerView.setAdapter(adapter);
    }

    @OnClick
    public void onClickCreateTag(View view) {
        if(!tagNameEditText.getText().toString().equals("")) {

            // The first checked box wins and the loop stops; its index picks the color. With none
            // checked, the toast below asks for a color.
            for (int i = 0 ; i < checkBoxIds.length ; i++) {
                SmoothCheckBox checkbox = (SmoothCheckBox) findViewById(checkBoxIds[i]);

                if (checkbox.isChecked()) {
                    colorChosen = true;
                    if (editMode == 0) {
                        // Creation ties the new tag to the intent's file path; the update branch
                        // passes the old name instead, so every row carrying that name is changed.
                        presenter.createTag(filePath, colors[i], tagNameEditText.getText().toString());
                    }else{
                        presenter.updateTag(editingTagName, colors[i], tagNameEditText.getText().toString());
                    }

                    GmFileManagerApplication.getInstance().trackEvent("Screen Event", "TagName", tagNameEditText.getText().toString());
                    break;
                }
            }
            if(!colorChosen) {
                Toast.makeText(getApplicationContext(), getString(R.string.choose_color), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.give_name), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onItemClick2(View view, final int position) {

        switch (view.getId()) {
            case R.id.tagEditButton:

                editMode = 1;
                tagButton.setText(getString(R.string.edit));
                editingTagName = tags.get(position).getTagName();
                tagNameEditText.setText(editingTagName);
                // Checks the box whose color equals the tag's and clears the rest, so saving
                // without changes keeps the same color.
                for (int i = 0 ; i < colors.length ; i++) {

                    if(tags.get(position).getTagColor() == colors[i]) {
                        SmoothCheckBox checkbox = (SmoothCheckBox) findViewById(checkBoxIds[i]);
                        checkbox.setChecked(true,true);
                    } else {
                        SmoothCheckBox checkbox = (SmoothCheckBox) findViewById(checkBoxIds[i]);
                        checkbox.setChecked(false,true);
                    }
                }

                break;
            case R.id.tagEditDeleteButton:

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.tag_delete));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletes every stored row with this tag's name; the presenter then
                        // reloads the list.
                        presenter.deleteTag(tags.get(position));
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
                break;
        }
    }

    @Override
    public void onItemSelected(int i) {

    }

    @Override
    public void onItemDrag(View view, int i) {

    }

    @Override
    public void onTagSaved() {

        Toast.makeText(getApplicationContext(), getString(R.string.tag_added), Toast.LENGTH_SHORT).show();
        editMode = 0;
        tagButton.setText(getString(R.string.create));
        onBackPressed();
    }

    @Override
    public void showTagNameExists() {

        Toast.makeText(getApplicationContext(), getString(R.string.not_same_tagname), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onItemLongClick(View view, int i) {

    }

    @Override
    public void onListChanged(List<FileItem> list) {

    }

    @Override
    public void onBackPressed() {

        // In edit mode Back only clears the name, resets the button and unchecks every box,
        // leaving the screen open.
        if(editMode == 1) {
            editMode = 0;
            tagNameEditText.setText("");
            tagButton.setText(getString(R.string.create));
            editingTagName = "";
            for (int i = 0; i < colors.length; i++) {
                SmoothCheckBox checkbox = (SmoothCheckBox) findViewById(checkBoxIds[i]);
                checkbox.setChecked(false, true);
            }
        } else {
            super.onBackPressed();
        }
    }
}
