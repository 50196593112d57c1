/*
 * Shows one BreachDetailsFragment per breach id in a swipeable pager, taking the id array and the
 * starting page index from the launching intent. A page listener keeps currentPosition in step
 * with the visible page and rebuilds the options menu. The menu's comments icon reflects the
 * stored comment count for the current id and is hidden for INVALID and IMAP integrations. Opening
 * comments posts a BreachSelectedEvent for the current id before starting BreachCommentsActivity,
 * which reads that event to learn which breach to show.
 */
package com.zallenia.zallenia.breach;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.EventBusProvider;
import com.zallenia.zallenia.comments.BreachCommentsActivity;
import com.zallenia.zallenia.ui.DataType;
import com.zallenia.zallenia.ui.Refreshable;

import e0.MenuUtils;

import g.CommentDao;

import m.BreachSelectedEvent;
import m.IntegrationType;

import o.DataStore;

import k4.ModelStore;

import u.DeviceFilter;

public class BreachDetailsPagerActivity extends AppCompatActivity implements Refreshable {

  private ViewPager viewPager;
  private int currentPosition;
  private BreachPagerAdapter adapter;
  /**
   * Must be non-null with currentPosition inside its bounds: the menu, onStart, getCurrentPbid and
   * the adapter all index it without checks.
   */
  private long[] pbids;

  private Menu optionsMenu;

  /**
   * Recomputed only in onCreate, so a change of integration type shows only once the activity is
   * created again.
   */
  private boolean commentsAvailable = true;

  DataStore dataRepository;
  ModelStore eventBus;

  private void updateCommentsAvailability() {
    IntegrationType type = new DeviceFilter().load().integrationType;

    commentsAvailable = type != IntegrationType.INVALID && type != IntegrationType.IMAP;
  }

  private void openComments() {
    String.valueOf(pbids[currentPosition]);

    // Posted before the activity starts because BreachCommentsActivity reads this event in its
    // loadData and finishes if none is there.
    eventBus.post(new BreachSelectedEvent(pbids[currentPosition]));

    startActivity(new Intent(this, BreachCommentsActivity.class));
  }

  @Override
  public void refresh(DataType... dataTypes) {
    int currentPage = viewPager.getCurrentItem();
    // instantiateItem hands back the fragment already attached for this page when one exists, so
    // refresh reaches the visible fragment rather than a new one.
    BreachDetailsFragment fragment =
        (BreachDetailsFragment) adapter.instantiateItem(viewPager, currentPage);
    fragment.refresh(dataTypes);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pager);

    EventBusProvider.get().register(this);

    Intent intent = getIntent();
    // The extra named pbid is used as a page index into pbids, not as an id; it defaults to page
    // 0.
    currentPosition = intent.getIntExtra("pbid", 0);
    pbids = intent.getLongArrayExtra("BreachPbidList");

    if (pbids != null) {
      String.valueOf(pbids.length);
    }

    if (null != pbids) {
      if (currentPosition < pbids.length) {
        String.valueOf(pbids[currentPosition]);
      }
    }

    String.valueOf(currentPosition);

    viewPager = (ViewPager) findViewById(R.id.pager);
    adapter = new BreachPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(adapter);
    // Set before the listener is added, so the initial page does not trigger onPageSelected.
    viewPager.setCurrentItem(currentPosition);

    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        currentPosition = position;
        // Makes onCreateOptionsMenu run again, which refreshes the comments icon for the newly
        // selected id.
        invalidateOptionsMenu();
      }
    });

    updateCommentsAvailability();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.comments, menu);
    optionsMenu = menu;
    updateCommentsMenuItem(pbids[currentPosition]);
    return true;
  }

  @Override
  protected void onDestroy() {
    EventBusProvider.get().unregister(this);
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_comments:
        openComments();
        return true;
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onQueryTextChange(String newText) {
  }

  @Override
  protected void onStart() {
    super.onStart();
    // On the first start the menu may not exist yet and the call returns early. On later starts,
    // such as returning from the comments screen, it counts comments for the current id again.
    updateCommentsMenuItem(pbids[currentPosition]);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  public void updateCommentsMenuItem(long currentPbid) {
    if (optionsMenu == null) {
      return;
    }

    int commentsCount = CommentDao.countComments(currentPbid);

    String.valueOf(currentPbid);
    String.valueOf(commentsCount);

    MenuItem commentMenuItem = optionsMenu.findItem(R.id.action_comments);
    if (!commentsAvailable) {
      commentMenuItem.setVisible(false);
    } else {
      commentMenuItem.setVisible(true);

      // Shows the filled icon when the id has at least one stored comment and the empty one when
      // the count is 0.
      MenuUtils.setMenuIcon(this, commentMenuItem,
          commentsCount > 0 ? R.drawable.ic_comment : R.drawable.ic_comment_empty, R.color.white);
    }
  }

  public long getCurrentPbid() {
    return pbids[currentPosition];
  }

  private class BreachPagerAdapter extends FragmentPagerAdapter {

    public BreachPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public int getCount() {
      return pbids.length;
    }

    @Override
    public Fragment getItem(int position) {
      return BreachDetailsFragment.newInstance(pbids[position]);
    }
  }
}
