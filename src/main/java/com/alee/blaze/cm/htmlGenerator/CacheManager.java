package com.alee.blaze.cm.htmlGenerator;

import com.alee.tools.runtime.DeploymentFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.log4j.Category;

/**
 * Lazily created singleton storing HTML fragments as files in a cache directory.
 */
public class CacheManager {
    private static final Category LOG = Category.getInstance(CacheManager.class.getName());

    private static CacheManager cacheManager = null;
    private final String CACHE_PATH = "../cache/";
    /**
     * Resolves to a "cache" directory beside the configuration root, not inside it.
     */
    private File cache = new File(DeploymentFactory.getConfRoot(), CACHE_PATH);

    protected CacheManager() {
        if (!cache.exists()) {
            cache.mkdir();
        }
    }

    /**
    * Remove from cache HTML-title by id of cache-folder
    * @param cmFolderID id of cache-folder
    */
    public void removeFromCache(String cmFolderID) {
        // Deletes the first file whose name starts with "src_" + id + "_part_", so id "12" does not
        // match "src_123_part_main.html"; if several parts match, listing order decides which one.
        if (inCacheHTMLExists("src_" + cmFolderID + "_part_")) {
            File del = new File(cache, getRealName(cmFolderID + "_part_"));
            del.delete();
        }
    }

    /**
    * Remove all files from cache
    */
    public void removeAll() {
        final File[] files = cache.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        // The directory can only be deleted once its files are gone; mkdirs recreates it in every
        // case.
        cache.delete();
        cache.mkdirs();
    }

    private String getRealName(String cmFolderID) {
        // Throws ArrayIndexOutOfBoundsException when nothing matches, so callers check
        // inCacheHTMLExists first.
        return cache.listFiles(new CacheFilter("src_" + cmFolderID))[0].getName();
    }

    /**
    * Singleton class
    * @return this class instance
    */
    public static CacheManager getInstance() {
        if (cacheManager == null) {
            cacheManager = new CacheManager();
        }
        return cacheManager;
    }

    /**
    * Check if HTML is written in cache
    * @param name string name
    * @return True if HTML fragment is written in cache
    */
    boolean inCacheHTMLExists(String name) {
        if (cache == null) {
            cache = new File(DeploymentFactory.getConfRoot(), CACHE_PATH);
            if (!cache.exists()) {
                cache.mkdir();
            }
        }
        final File[] files = cache.listFiles(new CacheFilter(name));
        return files.length > 0;
    }

    /**
    * Get HTML from cache by invariant
    * @param name invariant
    * @return HTML text
    * @throws IOException
    */
    String getHTMLfromCache(String name) throws IOException {
        final File html = new File(cache, name);
        final FileReader fileReader = new FileReader(html);
        final BufferedReader br = new BufferedReader(fileReader);
        try {
            final StringBuffer sb = new StringBuffer();
            final char[] ch = new char[1024];
            int n;
            while ((n = br.read(ch)) != -1) {
                sb.append(ch, 0, n);
            }
            return sb.toString();
        } finally {
            br.close();
        }
    }

    /**
    * Write HTML to cache
    * @param name invariant
    * @param html HTML text
    */
    void writeHTMLtoCache(String name, String html) {
        try {
            final File file = new File(cache, name);
            // Write errors are only logged, so callers cannot tell that a fragment was not stored.
            file.createNewFile();
            final FileWriter fileWriter = new FileWriter(file);
            try {
                fileWriter.write(html);
            } finally {
                fileWriter.close();
            }
        } catch (IOException e) {
            LOG.error("Exeption message", e);
        }
    }

    /**
    * Filter for files
    */
    public class CacheFilter implements FilenameFilter {
        private String name;

        /**
        * Constructor with mask for search
        * @param name The string name mask
        */
        public CacheFilter(String name) {
            this.name = name;
        }

        /**
        * Accepts files whose name starts with the mask
        * @param dir the directory in which the file was found.
        * @param name the name of the file.
        * @return True if the file name starts with the name field
        */
        public boolean accept(File dir, String name) {
            // A prefix match: the mask "src_12" also accepts "src_123.html".
            return name.startsWith(this.name);
        }
    }
}
