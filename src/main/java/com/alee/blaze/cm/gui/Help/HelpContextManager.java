package com.alee.blaze.cm.gui.Help;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.BrowserStarter;
import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.tools.runtime.DeploymentFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.Timer;

/**
 * Менеджер . показывающий  для объектов
 */
public class HelpContextManager 
{
    static boolean start;
    static boolean end = false;
    static int i;
    
    /**
     * Shared by both delayed overloads, so at most one delayed update is pending at any time.
     */
    private static Timer t = null;

    private static HelpContextManager helpManager;

    private HelpContextManager()
    {
    }
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static HelpContextManager getInstance()
    {
         if(helpManager == null)
        {
            helpManager = new HelpContextManager();
        }
        return helpManager;
    }
    /**
     * Обновление окна 
     *
     * @param helpUpdater
     */
    public void updateHelp(final HelpUpdater helpUpdater)
    {
        if(ContentPanel.contexthelparea.isShowing())
        {
            // Cancelling the previous timer is what debounces: an update scheduled less than a
            // second ago never fires.
            if(t != null)t.stop();
            t = new Timer(1000, new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                String helpString = helpUpdater.getHelpString();

                                ContentPanel.contexthelparea.setText(helpString);
                                // Stopping after the first firing makes the timer one-shot;
                                // without it the text would be reset every second.
                                t.stop();
                            }
                        }
                );
            t.start();           
        }
    }


    /**
     * Обновление окна
     *
     * @param helpUpdater
     * @param key
     */
    public void updateHelp(final HelpUpdater helpUpdater, final String key)
    {
        if(ContentPanel.contexthelparea.isShowing())
        {
            if(t != null)t.stop();
            t = new Timer(1000, new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                String helpString = helpUpdater.getHelpString(key);

                                ContentPanel.contexthelparea.setText(helpString);
                                t.stop();
                            }
                        }
                );
            t.start();
        }
    }


    /**
     * Обновляем окно помощи
     *
     * @param url строка содержащая параметр обрезки и путь
     */
    public void updateHelp(String url)
    {
        // The command is one parameter letter, one separator character, then the payload; input
        // shorter than two characters throws StringIndexOutOfBoundsException.
        url = url.trim();
        String parametr = url.substring(0, 1);
        url = url.substring(2);

        if(parametr.equals("I"))
        {
            // E.g. "I Help.Tree TreeElementLeafObj" gives path "Help.Tree" and node
            // "TreeElementLeafObj"; a payload with no space gives index -1 and substring throws.
            int index = url.indexOf(" ");

            String path = url.substring(0, index);
            String node = url.substring(index+1);

            ContentPanel.contexthelparea.setText(LanguageManager.getValue(path, node));
        }
        else
        {
            String param = null;
            try
            {
                File confRoot = DeploymentFactory.getConfRoot();
                // The help folder sits beside the configuration root, e.g. "intro.html" becomes a
                // file URL for confRoot/../help/intro.html.
                File helpBase = new File(confRoot, "../help");
                param = new File(helpBase + File.separator + url).toURL().toString();
            }
            catch(MalformedURLException e)
            {
                e.printStackTrace();
            }
            String[] args = new String[]{param};
            BrowserStarter.start(args);
        }
    }
    
    
    /**
     * Only the pending delayed update is cancelled; text already shown stays in the area.
     */
    public void stopHelp()
    {
        if(t != null)t.stop();
    }
}
