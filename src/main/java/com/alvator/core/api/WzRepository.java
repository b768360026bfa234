/*
 * Keeps a repository directory holding one subdirectory per database and a ".master" hash file
 * that maps each database name to a serialized WzDatabase. The constructor either opens an
 * existing path and rebuilds the in-memory map from every master entry, or creates the directory
 * and then a new master. createDatabase, findDatabase and removeDatabase check the in-memory map
 * first. findDatabase and removeDatabase also require the caller's user name and password to equal
 * the stored ones. Creating and removing a database update both the map and the master file, so
 * the two describe the same set of names.
 */
package com.alvator.core.api;

import com.alvator.core.common.literals.WzLiterals;
import com.alvator.core.common.util.WzFileUtil;
import com.alvator.core.fs.hash.HashFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WzRepository 
extends WzObject
implements WzLiterals{

    private File m_repository = null;
    private HashFile m_master = null;
    /**
     * Keyed by database name and filled from the master on load, so lookups never read the master
     * file.
     */
    private Map<String, WzDatabase> m_databaseMap = new HashMap<String, WzDatabase>();


    public WzRepository(File repository)
    throws WzException{
        // An existing path, even a plain file, goes to loadMaster. Otherwise the directory is made
        // before the master so the master file has a parent directory.
        if(repository.exists()){
            loadMaster(repository);
        }
        else{
            createRepository(repository);
            createMaster(repository);
        }
    }
   
      
    /**
     * Returns null rather than an empty list when no database is known. A new list is built on
     * each call, so callers can change it without touching the map.
     */
    public List<WzDatabase> scan(){
        if((m_databaseMap != null) && (m_databaseMap.size() > 0)){
            List<WzDatabase> databaseList = new ArrayList<WzDatabase>();
            for(WzDatabase database : m_databaseMap.values()){
                databaseList.add(database);
            }
            return databaseList;
        }
        else{
            return null;
        }
    }
   
   
    public boolean deleteRepository()
    throws WzException{
        boolean itWorked = false;
       
        try{
            if(!m_repository.exists()){
                throw new WzNotFoundException("repository not found");
            }else{
                itWorked = WzFileUtil.deleteDirectory(m_repository);
            }
           
            return itWorked;
        }
        catch(Exception e){
            e.printStackTrace();
            throw new WzException(e.getMessage());
        }
    }


    public WzDatabase createDatabase(WzDatabaseResource resource)
    throws WzException{
        WzDatabase database = null;
       
        try{
            // The name is checked against the map before the filesystem, so a known name fails
            // even if its directory was deleted by hand.
            if(m_databaseMap.containsKey(resource.getDatabaseName())){
                throw new WzException("database exists");
            }
           
            File databaseDirectory = new File(m_repository + File.separator + resource.getDatabaseName());
            // Canonical paths resolve ".." segments, so a name like "../other" under /data/repo
            // becomes /data/other, misses the prefix "/data/repo/" and is rejected.
            if(!isInsideRepository(databaseDirectory)){
                throw new WzException("invalid database name");
            }
            if(databaseDirectory.exists()){
                throw new WzException("database exists");
            }
            else{
                // Steps run in order: make the directory, build the database with its absolute
                // path, add it to the map, then write toBytes(database) to the master under the
                // same name.
                databaseDirectory.mkdir();
                database = new WzDatabase(resource, databaseDirectory.getAbsolutePath());
                m_databaseMap.put(resource.getDatabaseName(), database);
                m_master.put(resource.getDatabaseName(), toBytes(database));
            }
           
            return database;
        }
        catch(Exception e){
            e.printStackTrace();
            throw new WzException(e.getMessage());
        }
    }


    public WzDatabase findDatabase(WzDatabaseResource resource)
    throws WzException, WzNotFoundException, WzNotAuthorizedException{
        WzDatabase database = null;
       
        try{
            if(!m_databaseMap.containsKey(resource.getDatabaseName())){
                throw new WzNotFoundException("database does not exist");
            }
            database = m_databaseMap.get(resource.getDatabaseName());
            // Both fields are compared exactly with equals. A null user name or password in the
            // request throws and is reported as a WzException by the last catch.
            if(!resource.getUserName().equals(database.getDatabaseResource().getUserName()) ||
               !resource.getPassword().equals(database.getDatabaseResource().getPassword())){
                throw new WzNotAuthorizedException("invalid credentials");
            }
           
            return database;
        }
        catch(WzNotFoundException wnfe){
            throw wnfe;
        }
        catch(WzNotAuthorizedException wnae){
            throw wnae;
        }
        catch(Exception e){
            throw new WzException(e.getMessage());
        }
    }


    public boolean removeDatabase(WzDatabaseResource resource)
    throws WzException, WzNotFoundException, WzNotAuthorizedException{
        boolean itWorked = false;
        WzDatabase database = null;
       
        try{
            if(!m_databaseMap.containsKey(resource.getDatabaseName())){
                throw new WzNotFoundException("database does not exist");
            }
           
            database = m_databaseMap.get(resource.getDatabaseName());
            if(!resource.getUserName().equals(database.getDatabaseResource().getUserName()) ||
               !resource.getPassword().equals(database.getDatabaseResource().getPassword())){
                throw new WzNotAuthorizedException("invalid credentials");
            }
           
            // The entry leaves the map before any file work. If a later step fails, the name stays
            // out of the map even though the master may still hold it.
            m_databaseMap.remove(resource.getDatabaseName());
            // Each collection is removed by name before the database is closed and its directory
            // deleted.
            List<WzCollection> collectionList = database.scan();
            if((collectionList != null) && (collectionList.size() > 0)){
                for(WzCollection collection : collectionList){
                    database.removeCollection(collection.getCollectionName());
                }
            }
            database.close();
            WzFileUtil.deleteDirectory(new File(database.getDatabasePath()));
            // The result reports only the master removal, not whether the directory delete
            // succeeded.
            itWorked = m_master.remove(resource.getDatabaseName());
           
            return itWorked;
        }
        catch(WzNotFoundException wnfe){
            throw wnfe;
        }
        catch(WzNotAuthorizedException wnae){
            throw wnae;
        }
        catch(Exception e){
            e.printStackTrace();
            throw new WzException(e.getMessage());
        }
    }


    private void loadMaster(File repository)
    throws WzException{
        try{
            m_repository = repository;
            m_master = new HashFile(repository.getAbsolutePath() + File.separator + ".master", "rw");
            List<String> keyList = m_master.getKeys();
            if((keyList != null) && (keyList.size() > 0)){
                for(String key : keyList){
                    byte[] bytes = m_master.get(key);
                    // Each value is rebuilt into a WzDatabase and loaded. It is then keyed by the
                    // name stored inside the object, not by the master key.
                    WzDatabase database = (WzDatabase) toObject(WzDatabase.class, bytes);
                    database.loadDatabase();
                    m_databaseMap.put(database.getDatabaseResource().getDatabaseName(), database);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            throw new WzException(e.getMessage());
        }
    }


    private void createRepository(File repository)
    throws WzException{
        try{
            repository.mkdir();
            m_repository = repository;
        }
        catch(Exception e){
            e.printStackTrace();
            throw new WzException(e.getMessage());
        }
    }


    private void createMaster(File repository)
    throws WzException{
        try{
            m_master = new HashFile(repository.getAbsolutePath() + File.separator + ".master", 1024);
        }
        catch(Exception e){
            e.printStackTrace();
            throw new WzException(e.getMessage());
        }
    }


    private boolean isInsideRepository(File file)
    throws IOException{
        String base = m_repository.getCanonicalPath();
        // Appending the separator keeps a sibling such as /data/repo2 from matching the prefix of
        // /data/repo.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }


    private WzRepository(){}
}
