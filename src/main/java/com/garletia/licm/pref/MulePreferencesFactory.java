package com.garletia.licm.pref;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * Preferences kept in a file of the user's home directory, one for the user root and one for the
 * system root. A root reads its file when it is first made, and writes it on flush and when the
 * JVM ends.
 */
public class MulePreferencesFactory implements PreferencesFactory
{
    // The shared roots, by type: "user" and "system"
    private static final Map<String, FilePreferences> ROOTS = new HashMap<String, FilePreferences>();

    @Override
    public Preferences userRoot()
    {
        return root("user");
    }

    @Override
    public Preferences systemRoot()
    {
        return root("system");
    }

    private static synchronized Preferences root(String type)
    {
        FilePreferences root = ROOTS.get(type);
        if (root == null)
        {
            root = new FilePreferences(null, "", new File(System.getProperty("user.home"), ".licm-" + type + "-prefs.xml"));
            // Kept before loading: the import asks Preferences for this root again
            ROOTS.put(type, root);
            root.load();
        }
        return root;
    }

    /**
     * A node of a tree whose nodes all stay in memory; the whole tree is written to its file.
     */
    private static final class FilePreferences extends AbstractPreferences
    {
        private final Map<String, String> values = new TreeMap<String, String>();
        private final File file;

        private FilePreferences(FilePreferences parent, String name, File file)
        {
            super(parent, name);
            this.file = file;
        }

        /**
         * Reads the file, if there is one, and saves the tree again when the JVM ends.
         */
        private void load()
        {
            if (file.exists())
            {
                try (InputStream in = new FileInputStream(file))
                {
                    // Imports into this root, as Preferences hands it out
                    importPreferences(in);
                }
                catch (IOException | InvalidPreferencesFormatException e)
                {
                    throw new IllegalStateException("Couldn't read the preferences " + file, e);
                }
            }
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try
                {
                    flush();
                }
                catch (BackingStoreException e)
                {
                    throw new IllegalStateException(e);
                }
            }));
        }

        /**
         * Writes the whole tree, not only this node, to the file.
         */
        @Override
        public void flush() throws BackingStoreException
        {
            try (OutputStream out = new FileOutputStream(file))
            {
                node("/").exportSubtree(out);
            }
            catch (IOException e)
            {
                throw new BackingStoreException(e);
            }
        }

        @Override
        protected void putSpi(String key, String value)
        {
            values.put(key, value);
        }

        @Override
        protected String getSpi(String key)
        {
            return values.get(key);
        }

        @Override
        protected void removeSpi(String key)
        {
            values.remove(key);
        }

        @Override
        protected void removeNodeSpi()
        {
        }

        @Override
        protected String[] keysSpi()
        {
            return values.keySet().toArray(new String[0]);
        }

        /**
         * Every child is made through childSpi and kept in the cache of AbstractPreferences, so
         * there are none besides those.
         */
        @Override
        protected String[] childrenNamesSpi()
        {
            return new String[0];
        }

        @Override
        protected AbstractPreferences childSpi(String name)
        {
            return new FilePreferences(this, name, file);
        }

        @Override
        protected void syncSpi()
        {
        }

        @Override
        protected void flushSpi()
        {
        }
    }
}
