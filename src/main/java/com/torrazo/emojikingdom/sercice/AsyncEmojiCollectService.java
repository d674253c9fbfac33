/*
 * Runs one favorites round trip for each of three kinds, clips (type "2"), groups (type "1") and
 * articles (type "3"): an optional addFavorites post, then on status 200 a findFavorites post,
 * then on status 200 a clear of that kind's table and a refill from the reply. onHandleIntent
 * starts the clip, group and article chains in that order. The chains share no list or DAO, so a
 * failed reply for one kind leaves the others untouched. Each list field is read and changed only
 * under a lock on that list, since a network callback fills it and an AsyncTask thread drains it.
 */
package com.torrazo.emojikingdom.sercice;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;

import com.torrazo.emojikingdom.db.CollectArticleDao;
import com.torrazo.emojikingdom.db.CollectClipDao;
import com.torrazo.emojikingdom.db.CollectGroupDao;
import com.torrazo.emojikingdom.entity.CollectArticleEntity;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.network.ApiClient;
import com.torrazo.emojikingdom.network.ResponseCallback;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService that pushes locally stored favorites (clips, groups, articles) to the server, then,
 * once the server has them, replaces each local table with the server's list. Each list field is
 * filled by a network callback and drained by its matching save task.
 */
public class AsyncEmojiCollectService extends IntentService {

    private List<CollectArticleEntity> articles = new ArrayList<>();
    /**
     * Each DAO field is assigned in onHandleIntent before its kind's sync or fetch begins;
     * callbacks and save tasks read the field when they run rather than keeping their own
     * reference.
     */
    private CollectArticleDao articleDao;
    private ArrayList<CollectGroupEntity> groups = new ArrayList<>();
    private ArrayList<CollectClipEntity> clips = new ArrayList<>();
    private CollectGroupDao groupDao;
    private CollectClipDao clipDao;

    /**
     * IntentService uses this name for its worker thread, on which onHandleIntent runs one intent
     * at a time.
     */
    public AsyncEmojiCollectService() {
        super("AsyncEmojiCollectService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The action is compared with equals, so the intent must carry one; any other action
        // leaves every table as it is.
        final String action = intent.getAction();
        if (action.equals("com.torrazo.emojikingdom.asyncEmojiCollect")) {

            // A kind with local favorites to send is fetched by its sync once the server has
            // confirmed them, so the server's list includes them; any other kind is fetched at
            // once. Each table is cleared only when the server's list has come back, so nothing is
            // lost while logged out or offline.
            clipDao = new CollectClipDao(getApplicationContext());
            // Rows not yet synced keep the far-future default create time, so this query finds
            // every local row the DAO treats as unsynced.
            List<CollectClipEntity> unSyncClips = clipDao.queryByCreateTime(CollectClipEntity.DEFAULT_CREATE_TIME);
            // A null query result is handled like an empty one and goes straight to the fetch.
            if (unSyncClips != null && unSyncClips.size() > 0) {
                syncClipFavorites(unSyncClips); // 把本地收藏片段提交到服务器
            } else {
                fetchClipFavorites();
            }

            groupDao = new CollectGroupDao(getApplicationContext());
            List<CollectGroupEntity> unSyncGroups = groupDao.queryByCreateTime(CollectGroupEntity.DEFAULT_CREATE_TIME);
            if (unSyncGroups != null && unSyncGroups.size() > 0) {
                syncGroupFavorites(unSyncGroups);
            } else {
                fetchGroupFavorites(); // 获取服务器上的表情包收藏数据
            }

            articleDao = new CollectArticleDao(getApplicationContext());
            // Articles pass a literal create-time string where clips and groups pass their
            // entity's DEFAULT_CREATE_TIME, so changing one of those constants leaves this query
            // as it is.
            List<CollectArticleEntity> unSyncArticles = articleDao.queryByCreateTime("3000-01-01 00:00:00");
            if (unSyncArticles != null && unSyncArticles.size() > 0) {
                syncArticleFavorites(unSyncArticles); // 把本地收藏文章提交到服务器
            } else {
                fetchArticleFavorites();// 获取服务器上的表情文章收藏数据
            }
        }
    }

    /**
     * 将本地收藏片段提交到服务器
     */
    private void syncClipFavorites(List<CollectClipEntity> unSyncClips) {
        // All unsynced clips go out in one request, their image ids joined into a single faceId
        // value.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userName", UserSession.getInstance().getUserName());
        StringBuffer idGroup = new StringBuffer();
        for (int i = 0; i < unSyncClips.size(); i++) {
            idGroup.append(unSyncClips.get(i).getImg_id() + ",");
        }
        // Drops the trailing separator: ids 12 and 15 build "12,15," and become "12,15", and a
        // single id 7 becomes "7". A comma is always there because the caller passes only a
        // non-empty list.
        idGroup.deleteCharAt(idGroup.lastIndexOf(","));
        // Type "2" matches the code fetchClipFavorites sends to findFavorites.
        param.put("type", "2");
        param.put("faceId", idGroup.toString());
        ApiClient.postRequest("bqms/api/v2/addFavorites", param, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only an added post is followed by the fetch that replaces the local rows; on
                    // any failure they stay for the next run.
                    int status = json.getInt("status");
                    if (status == 200) {
                        // The fetch starts from inside this callback, so it runs on whatever
                        // thread ApiClient delivers replies on.
                        fetchClipFavorites();
                    }
                } catch (JSONException e) {
                    // getInt throws when status is missing or not a number, which lands here, so
                    // such a reply is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * 将本地收藏栏提交到服务器
     */
    private void syncGroupFavorites(List<CollectGroupEntity> unSyncGroups) {
        // Groups are posted like clips, but each contributes its face id and the type is "1",
        // matching fetchGroupFavorites.
        HashMap<String, String> param = new HashMap<>();
        param.put("userName", UserSession.getInstance().getUserName());
        StringBuffer idGroup = new StringBuffer();
        for (int i = 0; i < unSyncGroups.size(); i++) {
            idGroup.append(unSyncGroups.get(i).getFace_id() + ",");
        }
        idGroup.deleteCharAt(idGroup.lastIndexOf(","));
        param.put("type", "1");
        param.put("faceId", idGroup.toString());
        ApiClient.postRequest("bqms/api/v2/addFavorites", param, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    if (status == 200) {
                        fetchGroupFavorites();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * 将本地收藏文章提交到服务器
     */
    private void syncArticleFavorites(List<CollectArticleEntity> unSyncArticles) {
        // Article ids are joined with the same comma rule and trailing-comma removal as clip ids.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userName", UserSession.getInstance().getUserName());
        StringBuffer idGroup = new StringBuffer();
        for (int i = 0; i < unSyncArticles.size(); i++) {
            idGroup.append(unSyncArticles.get(i).getArticleId() + ",");
        }
        idGroup.deleteCharAt(idGroup.lastIndexOf(","));
        // Articles use type "3", as fetchArticleFavorites queries them. The ids are sent under the
        // same "faceId" key as the other kinds.
        param.put("type", "3");
            param.put("faceId", idGroup.toString());
        ApiClient.postRequest("bqms/api/v2/addFavorites", param, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    if (status == 200) {
                        fetchArticleFavorites();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    //表情文章收藏数据单独处理
    private void fetchArticleFavorites() {
        // Starts from an empty list, dropping entries an earlier fetch filled but its save task
        // has not yet written.
        synchronized (articles) {
            articles.clear();
        }
        HashMap<String, String> param = new HashMap<String, String>();
        // Unlike the group and clip fetches, this request is sent without first checking
        // UserSession.isLoggedIn().
        param.put("userName", UserSession.getInstance().getUserName());
        param.put("type", "3");  //表情文章收藏类型
        ApiClient.postRequest("bqms/api/v2/findFavorites", param, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    String message = json.getString("message");
                    if (status == 200) {
                        // The table is emptied before the data array is read, so a 200 reply with
                        // an empty array leaves no article rows and starts no save task.
                        articleDao.clearAll();
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int length = jsonArray.length();
                            JSONObject jsonObject;
                            synchronized (articles) {
                                for (int i = 0; i < length; i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    CollectArticleEntity article = new CollectArticleEntity();
                                    // Only article_id is copied from each server entry into the
                                    // new entity.
                                    article.setArticleId(JsonUtil.optString(jsonObject, "article_id"));
                                    articles.add(article);
                                }
                            }
                            // The 0 passed to execute reaches saveArticles but is never read; the
                            // task's result is always 0.
                            new ArticleSaveTask().execute(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * 从服务器获取收藏栏的详细数据
     */
    private void fetchGroupFavorites() {
        // Emptied before the login check, so even a logged-out call discards group entries not yet
        // saved.
        synchronized (groups) {
            groups.clear();
        }
        if (UserSession.isLoggedIn()) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("userName", UserSession.getInstance().getUserName());
            param.put("type", "1");
            ApiClient.postRequest("bqms/api/v2/findFavorites", param, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // getString throws when message is absent, so such a reply is treated as
                        // malformed and the table is not cleared, even with status 200.
                        String message = json.getString("message");
                        int status = json.getInt("status");
                        // Entries are only rebuilt on status 200. Any other status leaves the
                        // local table as it was.
                        if (status == 200) {
                            groupDao.clearAll();
                            JSONArray array = json.getJSONArray("data");
                            int length = array.length();
                            synchronized (groups) {
                                for (int i = 0; i < length; i++) {
                                    // A JSONException from array.getJSONObject ends the loop and
                                    // skips the save task, after the table has already been
                                    // cleared and with the list keeping the entries added so far.
                                    groups.add(CollectGroupEntity.getEmojiEntityObj(array.getJSONObject(i)));
                                }
                            }
                            // Unlike the article fetch, this task is started even for an empty
                            // array; it then writes nothing and only clears the list.
                            new GroupSaveTask().execute(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        }
    }

    /**
     * 从服务器获取收藏片段的详细数据
     */
    private void fetchClipFavorites() {
        synchronized (clips) {
            clips.clear();
        }
        if (UserSession.isLoggedIn()) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("userName", UserSession.getInstance().getUserName());
            param.put("type", "2");
            ApiClient.postRequest("bqms/api/v2/findFavorites", param, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // As in the group fetch, a reply without message skips the clear.
                        String message = json.getString("message");
                        int status = json.getInt("status");
                        if (status == 200) {
                            clipDao.clearAll();
                            JSONArray array = json.getJSONArray("data");
                            int length = array.length();

                            synchronized (clips) {
                                for (int i = 0; i < length; i++) {
                                    clips.add(CollectClipEntity.getObj(array.getJSONObject(i)));
                                }
                            }
                            // Started for any array length, zero included, like the group save
                            // task.
                            new ClipSaveTask().execute(0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        }
    }
    //异步获取表情文章数据存入本地
    class ArticleSaveTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... id) {
            // doInBackground runs on an AsyncTask worker thread, so the DAO write happens off the
            // thread that delivered the server reply.
            return saveArticles(id);
        }
        @Override
        protected void onPostExecute(Integer id) {
            handleResult(id);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Forwards to AsyncTask's own onPostExecute, whose default does nothing, so finishing a
         * save triggers no further work.
         */
        protected void handleResult(Integer id) {
            super.onPostExecute(id);
        }

        protected Integer saveArticles(Integer... id) {
            // Locks the shared list while it is written and cleared, because the callback thread
            // fills it under the same lock.
            synchronized (articles) {
                if (articles != null && articles.size() > 0) {
                    articleDao.addAll(articles);
                }
                // Emptied after every save, so a second run of the task before the next fetch
                // finds nothing to write.
                articles.clear();
                return 0;
            }
        }
    }
    //异步获取收藏栏的详细信息数据存入本地
    class GroupSaveTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... id) {
            // Same flow as ArticleSaveTask, writing groups through groupDao and returning 0.
            return saveGroups(id);
        }

        @Override
        protected void onPostExecute(Integer id) {
            handleResult(id);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void handleResult(Integer id) {
            super.onPostExecute(id);
        }

        protected Integer saveGroups(Integer... id) {
            synchronized (groups) {
                if (groups != null && groups.size() > 0) {
                    groupDao.addAll(groups);
                }
                groups.clear();
                return 0;
            }
        }
    }
    //异步获取收藏片段的详细数据存入本地
    class ClipSaveTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... id) {
            // Same flow again, writing the clips list through clipDao.
            return saveClips(id);
        }

        @Override
        protected void onPostExecute(Integer id) {
            handleResult(id);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void handleResult(Integer id) {
            super.onPostExecute(id);
        }

        protected Integer saveClips(Integer... id) {
            synchronized (clips) {
                if (clips != null && clips.size() > 0) {
                    clipDao.addAll(clips);
                }
                // Cleared after the write, so the next fetchClipFavorites fills a fresh list.
                clips.clear();
                return 0;
            }
        }
    }
}
