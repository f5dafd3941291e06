/*
 * Base for list screens. initializeScreenAfterCreatedView and reloadData both start an AsyncTask
 * that runs the subclass's loadData in the background and shows a waiting message meanwhile. On
 * success it calls setupWidgets on the UI thread, then showNoDataMessage when getEntities is null
 * or empty. A false return or an exception shows a load-error toast instead.
 */
package com.obrivel.screens.base;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obrivel.MobApplication;
import com.obrivel.entities.XmlClass;
import com.obrivel.horecaexpo.R;
import com.obrivel.utils.Logger;

import java.util.List;

public abstract class BaseListScreen<T extends XmlClass, G extends View> extends BaseScreen<G>
{
    protected abstract boolean loadData();

    protected abstract void setupWidgets();

    protected abstract List<T> getEntities();

    protected abstract void clearWidgets();

    @Override
    protected void initializeScreenAfterCreatedView()
    {
        // start the loading task
        new AsyncLoadData().execute();
    }

    /**
     * Empty by default: a hook for subclasses that want to react to an empty result.
     */
    protected void showNoDataMessage()
    {

    }

    public void reloadData()
    {
        // prepare the UI for loading
        clearWidgets();

        // call this to load the data asynchronously
        new AsyncLoadData().execute();
    }

    protected void hideKeyboard()
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getBaseObrivelView().getWindowToken(), 0);
        }
        catch (Exception e)
        {
            Logger.Instance().error("Error hiding keyboard", e);
        }
    }

    private class AsyncLoadData extends AsyncTask<String, Integer, Long>
    {
        @Override
        protected Long doInBackground(String... params)
        {
            Long l_exit;
            try
            {
                // Runs on a background thread. A thrown exception is swallowed and reported as 0,
                // the same as a false result.
                boolean l_result = loadData();
                l_exit = l_result ? 1L : 0L;
            }
            catch (Exception e)
            {
                l_exit = 0L;
            }
            return l_exit;
        }

        @Override
        protected void onPreExecute()
        {
            MobApplication.Instance().ShowWaitingMessage(BaseListScreen.this);
        }

        @Override
        protected void onPostExecute(Long result)
        {
            MobApplication.Instance().HideWaitingMessage();

            if (result == 1)
            {
                setupWidgets();

                // Checked after setupWidgets has run, and a null list is treated the same as an
                // empty one.
                if (getEntities() == null || getEntities().size() == 0)
                {
                    showNoDataMessage();
                }
            }
            else
            {
                Toast.makeText(BaseListScreen.this, getResources().getString(R.string.str_loaddataerror), Toast.LENGTH_LONG).show();
            }
        }
    }
}
