/*
 * Shows a swipeable pager of walls passed in by the intent. It lets the user apply, download,
 * like, share or edit the wall on screen, or open it full-screen. current and currentWallModel
 * follow the selected page through update, and the toolbar actions read them, so they must stay in
 * step with the pager. Apply, download and edit build a URL from the screen height and the wall's
 * density list and name the file by the md5 of that URL. They then either use the saved file or
 * start a DownloadTask whose listener finishes the action. Selecting a page near the end of the
 * list requests the next page from url and appends it.
 */
package com.evreno.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.evreno.wall.download.services.DownloadTask;
import com.evreno.wall.download.services.DownloadTaskListener;
import com.evreno.wallpaper.adapter.WallPagerAdapter;
import com.evreno.wallpaper.cache.LikeCache;
import com.evreno.wallpaper.data.manager.DWallManager;
import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.file.image.ImageConfig;
import com.evreno.wallpaper.file.image.ImageManager;
import com.evreno.wallpaper.network.core.AsyncHttpClient;
import com.evreno.wallpaper.network.core.AsyncHttpResponseHandler;
import com.evreno.wallpaper.network.core.JsonHttpResponseHandler;
import com.evreno.wallpaper.network.manager.NWallManager;
import com.evreno.wallpaper.utils.FileUtils;
import com.evreno.wallpaper.utils.Md5Util;
import com.evreno.wallpaper.widget.GalleryViewPager;
import com.evreno.wallpaper.widget.WorkDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so touches on the pager reach gestureDetector, which turns a double
 * tap into the preview screen.
 */
public class WallDetailActivity extends Activity implements View.OnTouchListener {

    private View titleBarView;
    private View toolBarView;
    private GalleryViewPager viewPager;
    /**
     * Index of the selected wall in wallModels; set from the intent, then by update on each page
     * change.
     */
    private int current = 0;

    private List<DWallModel> wallModels;
    private WallPagerAdapter wallPagerAdapter;

    /**
     * The wall at current; like and share read it, while getUrl and showPreview index wallModels
     * again.
     */
    private DWallModel currentWallModel;

    private ImageManager detailImageManager;
    private WorkDialog workDialog;

    /**
     * Folder of the last download or edit, overwritten on each call.
     */
    private String path;
    GestureDetector gestureDetector;

    /**
     * Base address of the list request; the next page is fetched from it with "&p=" and the page
     * number appended.
     */
    private String url;
    /**
     * Page the walls in hand came from (1 if the intent gives none); update raises it before each
     * request and lowers it again on failure.
     */
    private int page;
    /**
     * True while a further page is being fetched, so no other request starts before it ends.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Log统计捕捉异常
        MobclickAgent.onError(this);
        setContentView(R.layout.activity_wall_detail);
        workDialog = new WorkDialog(this);
        url = getIntent().getStringExtra("url");
        page = getIntent().getIntExtra("page", 1);
        // 传过来的数据
        wallModels = (List<DWallModel>) getIntent().getSerializableExtra("walls");
        current = getIntent().getIntExtra("current", 0);
        // The intent must carry a non-null walls list with an item at current, or this get throws.
        currentWallModel = wallModels.get(current);

        viewPager = (GalleryViewPager) findViewById(R.id.vPager);
        viewPager.setOnPageChangeListener(new PageListener());

        // Double taps on the pager open the preview.
        gestureDetector = new GestureDetector(this, new OnDoubleClick());
        viewPager.setOnTouchListener(this);

        // 初始化头部及底部控制栏
        titleBarView = findViewById(R.id.detail_top_bar);
        toolBarView = findViewById(R.id.detail_bottom_bar);

        // setShare uses this manager to find the locally stored copy of the image to share.
        detailImageManager = new ImageManager(ImageConfig.EnumImageType.Detail);

        initTitleBar(titleBarView);
        initToolBar(toolBarView);
        initPager();
    }

    /**
     * 标题栏事件
     *
     * @param v
     */
    public void initTitleBar(View v)
    {
        View back = v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exit();
            }
        });

        // Looked up on the activity, not on the title bar view v, so the preview button can sit
        // anywhere in the layout.
        View preView = findViewById(R.id.preview);
        preView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showPreview();

            }
        });
    }


    //打开全屏预览界面
    public void showPreview()
    {
        // Reads wallModels at current rather than currentWallModel; both name the same wall once
        // update has run.
        DWallModel wallModel = wallModels.get(current);
        Intent intent = new Intent(this, WallPreViewActivity.class);
        intent.putExtra("wall", wallModel);
        startActivity(intent);
    }

    //设置适配器
    public void initPager()
    {
        wallPagerAdapter = new WallPagerAdapter(this, wallModels);
        viewPager.setAdapter(wallPagerAdapter);
        // Starts on the item given by the intent's current index rather than on the first one.
        viewPager.setCurrentItem(current);
    }

    /**
     * 退出
     */
    public void exit()
    {
        this.finish();
    }

    /**
     * 工具栏事件
     *
     * @param v
     */
    public void initToolBar(View v)
    {
        View apply = v.findViewById(R.id.btn_apply);
        apply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // true applies the file as wallpaper once it is saved; false only saves it.
                downLoad(true);
            }
        });

        View down = v.findViewById(R.id.btn_download);
        down.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                downLoad(false);
            }
        });

        View like = v.findViewById(R.id.btn_like);
        like.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setLike();
            }
        });

        View share = v.findViewById(R.id.btn_share);
        share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setShare();
            }
        });

        View edit = v.findViewById(R.id.btn_edit);
        edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setEdit();
            }
        });

    }

    public void setLike()
    {
        LikeCache likeCache = new LikeCache();
        String id = currentWallModel.getWallId();

        // A non-null entry for the wall id means it was liked before, so no second request is
        // sent.
        if (likeCache.get(id) != null)
        {
            Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.tips_like_again), Toast.LENGTH_SHORT).show();
        }
        else
        {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            // The reply is not read; a plain AsyncHttpResponseHandler receives it.
            httpClient.get("index.php?g=Wall&m=Like&a=view&id=" + currentWallModel.getWallId(), new AsyncHttpResponseHandler());
            Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.tips_like), Toast.LENGTH_SHORT).show();
            // The id is stored as soon as the request is sent, without waiting for the reply.
            likeCache.put(id, "1");
        }
    }

    /**
     * 分享事件
     */
    public void setShare()
    {
        String url = getShareUrl();
        // Nothing is downloaded here, so sharing works only once detailImageManager has a file for
        // the share URL.
        File file = detailImageManager.getFilePath(url);
        if (file != null && file.exists())
        {
            String title = getString(R.string.detail_share_content);
            String content = title + "  " + getString(R.string.detail_share_from) + getApplication().getPackageName();

            Intent share = new Intent(Intent.ACTION_SEND);

            // The later setType call replaces this value, so the chooser is offered image/jpeg.
            share.setType("text/plain");

            share.putExtra(Intent.EXTRA_SUBJECT, title);
            share.putExtra(Intent.EXTRA_TEXT, content);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share.setType("image/jpeg");

            // The chooser title is the same text as the shared message.
            startActivity(Intent.createChooser(share, content));
        }
        else
        {
            Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.tips_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    public void setEdit()
    {

        String url = getUrl();
        // Edits use the same download folder as downLoad.
        path = FileUtils.getDownWall().getAbsolutePath();

        // Same naming as downLoad (md5 of the url plus ".jpeg"), so a file saved by either is
        // found by the other.
        String fName = Md5Util.md5(url) + ".jpeg";
        String destFile = path + "/" + fName;
        File file = new File(destFile);

        if (file.exists())
        {
            editImage(destFile);
        }
        else
        {
            try
            {
                // EditListener opens the editor once the file is written.
                DownloadTask task = new DownloadTask(this, getUrl(), path, fName, new EditListener(this, destFile));
                task.execute();
            }
            catch (MalformedURLException e)
            {
                Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.tips_download_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 判断屏幕尺寸获取分享图片地址
     *
     * @return
     */
    public String getShareUrl()
    {
        // Picks one of four density entries by screen height: up to 599 px uses index 3, 600–800
        // index 2, 801–1000 index 1, above 1000 index 0. A 1080 px screen passes all three tests
        // and ends on index 0; a 720 px one stops at index 2. The list needs at least four items,
        // since index 3 is always read.
        int height = getResources().getDisplayMetrics().heightPixels;
        String folder = "";
        List<String> ds = currentWallModel.getDensity();
        folder = ds.get(3);
        if (height > 599)
        {
            folder = ds.get(2);
        }
        if (height > 800)
        {
            folder = ds.get(1);
        }
        if (height > 1000)
        {
            folder = ds.get(0);
        }

        return "http://media.example/image/wall/" + folder;
    }

    public String getUrl()
    {
        // Steps differ from getShareUrl: under 320 px index 3, 320–599 index 2, 600–799 index 1,
        // 800 and up index 0. A 720 px screen gets index 1 and a 1080 px one index 0. The first
        // read of index 1 is always replaced by a branch, so the list needs that index and the
        // chosen one.
        int height = getResources().getDisplayMetrics().heightPixels;
        String folder = "";
        // Reads the selected wall through current, so the URL follows the page on screen.
        DWallModel wallModel = wallModels.get(current);
        List<String> ds = wallModel.getDensity();
        folder = ds.get(1);
        if (height < 320)
        {
            folder = ds.get(3);
        }
        else if (height >= 320 && height < 600)
        {
            folder = ds.get(2);
        }
        else if (height >= 600 && height < 800)
        {
            folder = ds.get(1);
        }
        else
        {
            folder = ds.get(0);
        }

        return "http://wallpaper.example/image/wall/" + folder;
    }

    /**
     * 下载图片事件
     */
    public void downLoad(boolean isShow)
    {
        String url = getUrl();
        path = FileUtils.getDownWall().getAbsolutePath();

        // Each density of a wall gets its own file, and a second request for the same URL finds
        // the first file.
        String fName = Md5Util.md5(url) + ".jpeg";
        String destFile = path + "/" + fName;
        File file = new File(destFile);

        // A saved file is reused without any network access.
        if (file.exists())
        {
            if (isShow)
            {
                setWall(destFile);
            }
            else
            {
                Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.detail_wallpaper_down_success), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            try
            {
                // The listener gets destFile and isShow so it can finish the same action once the
                // task ends.
                DownloadTask task = new DownloadTask(this, url, path, fName, new DownTaskListener(this, isShow, destFile));
                task.execute();
            }
            catch (MalformedURLException e)
            {
                Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.tips_download_error), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 设置壁纸
     */
    public void setWall(String path)
    {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // try-with-resources closes the stream whether setStream succeeds or throws.
        try (FileInputStream in = new FileInputStream(new File(path)))
        {
            wallpaperManager.setStream(in);
            Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.detail_wallpaper_setting_success), Toast.LENGTH_SHORT).show();
        }
        catch (FileNotFoundException e)
        {
            Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.tips_file_not_exist), Toast.LENGTH_SHORT).show();
        }
        catch (IOException e)
        {
            // A missing file and a failed read show the same message.
            Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.tips_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 编辑图片
     */

    public void editImage(String destFile)
    {
        File file = new File(destFile);

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // With no app for ACTION_EDIT the start throws, and the user gets a message instead.
            Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.tips_no_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 监听更新
     *
     * @param position
     */
    public void update(int position)
    {

        // current and currentWallModel are set before the loading check so toolbar actions follow
        // the new page at once.
        current = position;
        currentWallModel = wallModels.get(current);
        // Loads more once the user is within the last five items. With 20 walls, positions 15–19
        // trigger it. A selection there advances page and sends another request unless one is
        // still under way.
        if (!isLoading && current > wallModels.size() - 6)
        {
            isLoading = true;
            page++;
            AsyncHttpClient httpClient = new AsyncHttpClient();
            // page is already raised, so a list opened on page 1 asks for page 2 first.
            httpClient.get(url + "&p=" + page, new JsonHttpResponseHandler()
            {

                @Override
                public void onSuccess(JSONObject response)
                {
                    super.onSuccess(response);
                }

                @Override
                public void onSuccess(JSONArray response)
                {

                    // Cleared before parsing so a later page change can start the next request.
                    isLoading = false;
                    NWallManager nWallManager = new NWallManager();
                    List<DWallModel> resultModels = nWallManager.getNew(response);
                    // updata appends the parsed walls to the pager.
                    updata(resultModels);
                }

                // A failed page is asked for again by the next selection near the end.
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse)
                {
                    super.onFailure(e, errorResponse);
                    // Lowering page undoes the raise made before the request.
                    page--;
                    isLoading = false;
                }

                @Override
                public void onFailure(Throwable e, JSONArray errorResponse)
                {
                    super.onFailure(e, errorResponse);
                    page--;
                    isLoading = false;
                }

            });

        }
    }

    /**
     * 添加数据
     *
     * @param results
     */
    public void updata(List<DWallModel> results)
    {
        // Appends to wallModels, the list handed to the adapter in initPager, then tells the
        // adapter to re-read it; an empty result adds nothing.
        wallModels.addAll(results);
        wallPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Umeng session tracking pairs this call with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 监听器类
     */
    class DownTaskListener implements DownloadTaskListener
    {
        private Context context;

        private boolean isShow = false;
        private String destFile;
        // The wall on screen when the download started, which is the one being downloaded.
        private DWallModel wallModel = wallModels.get(current);

        public DownTaskListener(Context context, boolean isShow, String destFile)
        {
            this.context = context;
            this.isShow = isShow;
            this.destFile = destFile;

        }

        @Override
        public void updateProcess(DownloadTask task)
        {

        }

        @Override
        public void finishDownload(DownloadTask task)
        {
            // One workDialog serves every download listener, so the end or error of any task
            // dismisses it.
            workDialog.dismiss();
            DWallManager dWallManager = new DWallManager();
            // The wall is recorded with its local path through DWallManager before the wallpaper
            // is set or the toast shown.
            wallModel.setPath(destFile);
            dWallManager.add(wallModel);
            if (isShow)
            {
                setWall(destFile);
            }
            else
            {
                Toast.makeText(context, context.getResources().getString(R.string.detail_wallpaper_down_success), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void preDownload(DownloadTask task)
        {
            // Checked so a second task starting while the dialog is open does not show it again.
            if (!workDialog.isShowing())
            {
                workDialog.show();
            }
        }

        @Override
        public void errorDownload(DownloadTask task, Throwable error)
        {
            workDialog.dismiss();
            Toast.makeText(context, context.getResources().getString(R.string.tips_download_error), Toast.LENGTH_SHORT).show();
        }
    }

    class EditListener implements DownloadTaskListener
    {
        private Context context;

        private String destFile;
        /**
         * Fixed when the listener is built, so the wall edited is the one on screen when editing
         * began, even if the user swipes away.
         */
        private DWallModel wallModel = wallModels.get(current);

        public EditListener(Context context, String destFile)
        {
            this.context = context;
            this.destFile = destFile;

        }

        @Override
        public void updateProcess(DownloadTask task)
        {

        }

        @Override
        public void finishDownload(DownloadTask task)
        {
            workDialog.dismiss();
            DWallManager dWallManager = new DWallManager();
            wallModel.setPath(destFile);
            dWallManager.add(wallModel);
            // Opens the editor on the file just written, as setEdit does for a file that was
            // already there.
            editImage(destFile);
        }

        @Override
        public void preDownload(DownloadTask task)
        {
            if (!workDialog.isShowing())
            {
                workDialog.show();
            }
        }

        @Override
        public void errorDownload(DownloadTask task, Throwable error)
        {
            workDialog.dismiss();
            Toast.makeText(context, context.getResources().getString(R.string.tips_download_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 滑动监听类
     */
    class PageListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // Each newly selected page goes through update, which may also load the next page.
            update(position);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Every touch on the pager passes through the detector, and its result is returned as
        // whether the touch was consumed.
        return gestureDetector.onTouchEvent(event);

    }

    public class OnDoubleClick extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            // Same action as the preview button.
            showPreview();
            // Returning false leaves the double tap unconsumed.
            return false;
        }
    }
}
