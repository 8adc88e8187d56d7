package com.alee.blaze.cm.gui.Help;

/**
 * Интерфейс обновления помощи для какохо либо объекта
 * если помощь может варьироваться в пределах самого объекта
 * то используется getHelpString
 * если содержимое одно и тоже, то используется getHelpString(String key)
 */
public interface HelpUpdater
{
    /**
     * Called by HelpContextManager once its one-second delay has passed.
     */
    public String getHelpString();

    public String getHelpString(String key);
}
