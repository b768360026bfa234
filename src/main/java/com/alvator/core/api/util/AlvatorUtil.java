/*
 * Command-line tool that reads and edits a repository's hash files directly, without a
 * WzRepository instance. args[0] is the repository path and args[1] picks one of three commands:
 * remove, replace or dump. Every step opens a HashFile on a path built from the layout
 * repo/.master, repo/<db>/.<db> and repo/<db>/.<collection>, then closes it when done. Errors are
 * printed, not thrown, so the process still ends normally after a failed step.
 */
package com.alvator.core.api.util;

import com.alvator.core.common.literals.WzLiterals;
import com.alvator.core.fs.hash.HashFile;

import java.io.File;
import java.util.List;

public class AlvatorUtil implements WzLiterals {

    private AlvatorUtil() {
    }

    public static void main(String[] args) {
        // Fewer than two arguments prints usage and ends the process with status -1.
        if (args == null || args.length < 2) {
            System.out.println("USAGE: AlvatorUtil repo_path command args");
            System.exit(-1);
        }

        // Command names are matched case-sensitively. remove needs exactly three arguments, for
        // example "repo remove sales".
        if (args[1].equals("remove")) {
            if (args.length != 3) {
                System.out.println("USAGE: AlvatorUtil repo_path command database");
                System.exit(-1);
            }

            remove(new File(args[0]), args[2]);
        } else if (args[1].equals("replace")) {
            if (args.length != 5) {
                System.out.println("USAGE: AlvatorUtil repo_path command oldDatabase newDatabase datasource");
                System.exit(-1);
            }

            // replace needs exactly five arguments: path, command, old name, new name and the
            // datasource text.
            replace(new File(args[0]), args[2], args[3], args[4]);
        } else if (args[1].equals("dump")) {
            // dump uses only the path and ignores any further arguments.
            dump(new File(args[0]));
        } else {
            System.out.println("USAGE: AlvatorUtil repo_path");
            System.exit(-1);
        }
    }

    public static void remove(File repository, String database) {
        try {
            System.out.println("----------------------------- removing database -------------------------------");
            System.out.println("remove database[" + database + "]");

            HashFile hf = new HashFile(repository.getAbsolutePath() + File.separator + ".master", "rw");
            // Only the master entry is dropped. The database directory and its index and
            // collection files stay on disk.
            hf.remove(database);
            hf.close();

            System.out.println("----------------------------- removing database -------------------------------");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void replace(File repository, String oldDatabase, String newDatabase, String datasource) {
        try {
            System.out.println("----------------------------- replace database -------------------------------");
            System.out.println("replace old database[" + oldDatabase + "] new database[" + newDatabase + "] datasource["
                    + datasource + "]");

            HashFile hf = new HashFile(repository.getAbsolutePath() + File.separator + ".master", "rw");
            hf.remove(oldDatabase);
            // The datasource string is stored as-is, in the platform default charset. It replaces
            // whatever serialized form the old entry held.
            hf.put(newDatabase, datasource.getBytes());
            hf.close();

            // The new database's index lives at repo/<newDatabase>/.<newDatabase>, so that
            // directory must already exist for this open to work.
            hf = new HashFile(repository.getAbsolutePath() + File.separator + newDatabase + File.separator + "."
                    + newDatabase, "rw");
            hf.remove("default");
            // The "default" collection record is rewritten as a JSON string whose collectionPath
            // points to repo/<newDatabase>/.default.
            String collectionRecord = "{\"collectionName\":\"default\",\"collectionPath\":\""
                    + repository.getAbsolutePath() + File.separator + newDatabase + File.separator + ".default\"}";
            hf.put("default", collectionRecord.getBytes());
            hf.close();

            System.out.println("----------------------------- replace database -------------------------------");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dump(File repository) {
        if (!repository.isDirectory()) {
            System.out.println("repository must be a directory");
            return;
        }

        // Databases are dumped only when the master was read without error and holds at least one
        // key.
        if (dumpMaster(repository)) {
            dumpDatabases(repository);
        }
    }

    private static boolean dumpMaster(File repository) {
        try {
            System.out.println("----------------------------- dumping master index -------------------------------");

            HashFile hf = new HashFile(repository.getAbsolutePath() + File.separator + ".master", "rw");
            List<String> keys = hf.getKeys();
            if ((keys == null) || (keys.size() <= 0)) {
                System.out.println("no databases found in master index ... dump ending");
                hf.close();
                return false;
            }

            for (String key : keys) {
                System.out.println("id[" + key + "] database[" + new String(hf.get(key)) + "]");
            }
            hf.close();

            System.out.println("----------------------------- dumping master index -------------------------------");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private static void dumpDatabases(File repository) {
        try {
            // The master is reopened only to read its keys, and closed before any database file is
            // opened.
            HashFile hf = new HashFile(repository.getAbsolutePath() + File.separator + ".master", "rw");
            List<String> keys = hf.getKeys();
            hf.close();
            if ((keys == null) || (keys.size() <= 0)) {
                System.out.println("no databases found in master index ... dump ending");
                return;
            }

            for (String key : keys) {
                // The index path comes from the master key. For example, key "sales" under
                // /data/repo gives /data/repo/sales/.sales. A missing file is reported and that
                // database is skipped.
                File db = new File(repository.getAbsolutePath() + File.separator + key + File.separator + "." + key);
                if (!db.exists()) {
                    System.out.println("database[" + db.getAbsolutePath() + "] does not exist");
                    continue;
                }

                HashFile dbhf = new HashFile(db.getAbsolutePath(), "rw");
                List<String> dbkeys = dbhf.getKeys();
                if ((dbkeys != null) && (dbkeys.size() > 0)) {
                    System.out.println("----------------------------- dumping database index[" + key
                            + "] -------------------------------");
                    for (String dbkey : dbkeys) {
                        System.out.println("id[" + dbkey + "] collection[" + new String(dbhf.get(dbkey)) + "]");
                    }
                    System.out.println("----------------------------- dumping database index[" + key
                            + "] -------------------------------");

                    // The collection file is found from the collection key alone, for example
                    // /data/repo/sales/.orders for key "orders". The stored record's path is not
                    // used.
                    for (String dbkey : dbkeys) {
                        File c = new File(repository.getAbsolutePath() + File.separator + key + File.separator + "."
                                + dbkey);
                        if (!c.exists()) {
                            System.out.println("collection[" + c.getAbsolutePath() + "] does not exist");
                            continue;
                        }

                        HashFile chf = new HashFile(c.getAbsolutePath(), "rw");
                        List<String> ckeys = chf.getKeys();
                        if ((ckeys != null) && (ckeys.size() > 0)) {
                            System.out.println("----------------------------- dumping collection[" + dbkey
                                    + "]-------------------------------");
                            for (String cKey : ckeys) {
                                System.out.println("id[" + cKey + "] object[" + new String(chf.get(cKey)) + "]");
                            }
                            System.out.println("----------------------------- dumping collection[" + dbkey
                                    + "]-------------------------------");
                        } else {
                            System.out.println("no objects found in collection index " + dbkey);
                        }
                        // Each collection file is closed inside the loop before the next one is
                        // opened.
                        chf.close();

                    }
                } else {
                    System.out.println("no collections found in database index");
                }
                dbhf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
