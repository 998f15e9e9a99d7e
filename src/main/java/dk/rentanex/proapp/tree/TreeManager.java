/*
 * Keeps one shared instance that reads folder data through DAOLayer and turns it into the side
 * menu tree. buildTree rebuilds menuTreeStructure as two sections, favorites first and then the
 * product tree for the given tree id and level. It then feeds each section into a TreeBuilder as a
 * level-0 head node followed by its folders. The find methods check the synthetic section heads in
 * menuTreeStructure before asking the database, so buildCurrentTreeStructure must have run first.
 * The update and rebuild methods find the top folder of the stored tree and pass its level and id
 * to the UpdateMenuListener, which must be set beforehand.
 */
package dk.rentanex.proapp.tree;

import android.content.Context;

import dk.rentanex.proapp.database.DAOLayer;
import dk.rentanex.proapp.database.DatabaseManager;
import dk.rentanex.proapp.folder.DocsFolder;
import dk.rentanex.proapp.folder.DocsTreeStructure;
import dk.rentanex.proapp.folder.DocsTreeStructure.DocsTreeType;
import dk.rentanex.proapp.folder.FolderTreeStructure;
import dk.rentanex.proapp.main.UpdateMenuListener;
import dk.rentanex.proapp.network.DocsDownloader;

import java.util.ArrayList;
import java.util.List;

import pl.polidea.treeview.TreeBuilder;

public class TreeManager {

    private static TreeManager singletonInstance;
    private Context context;
    private DAOLayer daoLayer;
    private DocsDownloader downloader;
    private List<DocsTreeStructure> menuTreeStructure;
    /**
     * Count of level-one nodes added by the latest buildFullTree section. Each section resets it
     * to 0 and favorites never increment it, so after buildTree it holds the product section's
     * count.
     */
    private int foldersAtLevelOne;
    private UpdateMenuListener updateMenuListener;
    private String currentTreePath;

    protected TreeManager() {
    }

    /**
     * Every call runs init with the given context, so daoLayer and downloader are replaced even
     * when the instance already exists; callers get the same object bound to the latest context.
     */
    public static synchronized TreeManager getSingletonInstance(Context context) {
        if (singletonInstance == null) {
            singletonInstance = new TreeManager();
        }
        singletonInstance.init(context);
        return singletonInstance;
    }

    public void init(Context context){
        this.context = context;

        daoLayer = new DAOLayer(context, DatabaseManager.getSingletonInstance(context).getDatabase());
        downloader = DocsDownloader.getSingletonInstance(context);
    }

    public void setUpdateTreeListener(UpdateMenuListener updateTreeListener){
        this.updateMenuListener = updateTreeListener;
    }

    /**
     * Same lookup as updateMenuFragment, but asks the listener to rebuild the tree rather than
     * update it; updateMenuListener must be set or this throws.
     */
    public void rebuildMenuFragment(){
        FolderTreeStructure currentTreeStructure = daoLayer.getCurrentProDocsFolders();

        DocsFolder minParentFolder = findFolderById(currentTreeStructure.getMinParentId());

        updateMenuListener.rebuildTree(minParentFolder.getLevel(), minParentFolder.getTreeId());
    }

    /**
     * The menu is first refreshed from the top folder, then the folder's parent, found by name
     * through findFolder, is expanded using its map tree id rather than its tree id.
     */
    public void updateMenuFragmentAndExpandParent(DocsFolder folder){
        FolderTreeStructure currentTreeStructure = daoLayer.getCurrentProDocsFolders();
        DocsFolder minParentFolder = findFolderById(currentTreeStructure.getMinParentId());
        updateMenuListener.updateMenuWithId(minParentFolder.getLevel(), minParentFolder.getTreeId());

        DocsFolder parentFolder = findFolder(folder.getParentFolder());
        updateMenuListener.expandMenuBelowFolderId(parentFolder.getLevel(), parentFolder.getMapTreeId());
    }

    public void updateMenuFragment(){
        FolderTreeStructure currentTreeStructure = daoLayer.getCurrentProDocsFolders();

        DocsFolder minParentFolder = findFolderById(currentTreeStructure.getMinParentId());

        updateMenuListener.updateMenuWithId(minParentFolder.getLevel(), minParentFolder.getTreeId());
    }

    public FolderTreeStructure getProductsTreeStructure() {
        return daoLayer.getAllProDocsFolders(false);
    }

    public FolderTreeStructure getCurrentTreeStructure() {
        return daoLayer.getCurrentProDocsFolders();
    }

    public String getCurrentTreePath() {
        return currentTreePath;
    }

    public void setCurrentTreePath(String currentTreePath) {
        this.currentTreePath = currentTreePath;
    }

    public FolderTreeStructure getFavoritesTreeStructure() {
        return daoLayer.getFavoritesAsDocsFolders();
    }

    public void updateTree(long treeId, TreeBuilder<Long> treeBuilder, int treeLevel){
        buildTree(treeId, null, treeBuilder, treeLevel);
    }

    /**
     * Resets the DAO's tree map, rebuilds menuTreeStructure from the database, and adds each
     * section to treeBuilder in list order, favorites first.
     */
    public void buildTree(long treeId, FolderTreeStructure treeList, TreeBuilder<Long> treeBuilder, int treeLevel) {

        daoLayer.resetTreeMap();
        buildCurrentTreeStructure(treeId,treeLevel);

        for (DocsTreeStructure doc:menuTreeStructure){
            buildFullTree(doc,treeBuilder, treeLevel, doc.getTreeType());
        }
    }

    /**
     * Adds the section's base id as a level-0 head, then each folder in the tree's iteration
     * order; that order decides where each node lands under the head.
     */
    private void buildFullTree(DocsTreeStructure treeList, TreeBuilder<Long> treeBuilder, int treeLevel, DocsTreeType treeType){

        treeBuilder.sequentiallyAddNextNode(treeList.getBaseId(),0);
        setFoldersAtLevelOne(0);

        FolderTreeStructure tree = treeList.getFolderTree();
        int nodeLevel;
        for (DocsFolder folder : tree) {
            // Map the folder's database level onto a node level in the menu tree
            if(treeLevel>1){
                int level = folder.getLevel();
                if(level>=treeLevel*2){
                    nodeLevel =((folder.getLevel()%treeLevel)+level)-1;
                }else{
                    nodeLevel = (folder.getLevel()%treeLevel)+1;
                }
            }else{
                nodeLevel =  folder.getLevel();
            }

            // Favorites are all flat at level 1 and keyed by fav map id; other sections keep their
            // computed levels and are keyed by map tree id, which is why lookups try both ids.
            if(treeType != DocsTreeType.FAVORITES){
                if(nodeLevel==1){
                    setFoldersAtLevelOne(getFoldersAtLevelOne() + 1);
                }
                treeBuilder.sequentiallyAddNextNode(folder.getMapTreeId(), nodeLevel);
            }else{
                nodeLevel = 1;
                treeBuilder.sequentiallyAddNextNode(folder.getFavMapId(), nodeLevel);
            }

        }
    }

    /**
     * A null result from the DAO is replaced by an empty tree, so both sections always exist and
     * always get a head node. Favorites use base id 0; the product section starts at the value
     * returned for favorites plus one, keeping the two id ranges apart.
     */
    public void buildCurrentTreeStructure(long treeId, int treeLevel){
        long countId = 0;
        menuTreeStructure = new ArrayList<DocsTreeStructure>();

        DocsTreeStructure favTreeStruct = new DocsTreeStructure(DocsTreeType.FAVORITES);
        FolderTreeStructure favoritesTreeStructure = daoLayer.getFavoritesAsDocsFolders();
        // The favorites map is reset after the favorites are read and before addTreeStructure
        // fills it again.
        daoLayer.resetFavTreeMap();
        if(favoritesTreeStructure!=null){
            countId = favTreeStruct.addTreeStructure(0,DocsTreeType.FAVORITES.toString(), favoritesTreeStructure, daoLayer);
        }else{
            FolderTreeStructure emptyFavoritesTree = new FolderTreeStructure();
            countId = favTreeStruct.addTreeStructure(0,DocsTreeType.FAVORITES.toString(), emptyFavoritesTree, daoLayer);
        }
        menuTreeStructure.add(favTreeStruct);

        FolderTreeStructure currentTreeStructure = daoLayer.getThreeLevelTree(treeId, treeLevel);
        DocsTreeStructure productTreeStruct = new DocsTreeStructure(DocsTreeType.PRODUCT);
        if(currentTreeStructure!=null){
            productTreeStruct.addTreeStructure(countId+1,"VFR Flight Guide Danmark", currentTreeStructure, daoLayer);
        }else{
            FolderTreeStructure emptyCurrentTree = new FolderTreeStructure();
            productTreeStruct.addTreeStructure(countId+1,"VFR Flight Guide Danmark", emptyCurrentTree, daoLayer);
        }
        menuTreeStructure.add(productTreeStruct);

    }

    public void removeFavorite(long favMapId) {
        DocsFolder folder = findFolderByMapId(favMapId);
        daoLayer.updateFavorite(folder, false);
    }


    public void addFavorite(DocsFolder favorite) {
        daoLayer.updateFavorite(favorite, true);

    }

    public void setSynchronizable(DocsFolder syncFolder,boolean synchronizable) {
        daoLayer.setSubTreeSynchronizable(syncFolder, synchronizable);
    }

    public List<DocsTreeStructure> getMenuTreeStructure() {
        return menuTreeStructure;
    }

    public void setMenuTreeStructure(List<DocsTreeStructure> menuTreeStructure) {
        this.menuTreeStructure = menuTreeStructure;
    }

    /**
     * Section base ids resolve to a synthetic HEAD folder at level 0; other ids are tried as a map
     * tree id and then as a favorites map id, giving null if neither matches. menuTreeStructure
     * must already be built.
     */
    public DocsFolder findFolderByMapId(long mapId) {
        DocsFolder folder;
        for (DocsTreeStructure tree:menuTreeStructure){
            if(mapId == tree.getBaseId()){
                folder = new DocsFolder();
                folder.setMapTreeId(tree.getBaseId());
                folder.setLevel(0);
                folder.setName(tree.getName());
                folder.setFolderType("HEAD");
                return folder;
            }
        }
        folder = daoLayer.getProDocsFolderByMapTreeId(mapId, false);
        if (folder == null) {
            folder = daoLayer.getProDocsFolderByFavMapId(mapId, false);
        }
        return folder;
    }

    /**
     * Only non-FOLDER types, such as documents, get the new-update flag written; plain folders are
     * left alone.
     */
    public void folderNewUpdate(DocsFolder folder, boolean newUpdate) {
        if (folder.getFolderType()!= DocsFolder.FolderType.FOLDER) {
            daoLayer.setFolderNewUpdateReady(folder, newUpdate);
        }
    }

    public boolean isNewUpdateReadyInSubTree(DocsFolder folder) {
        return daoLayer.isNewUpdateReadyInSubTree(folder);
    }

    /**
     * Id 0 stands for the synthetic root head rather than a database row, and so does
     * Integer.MAX_VALUE, the min parent id of an empty tree (nothing stored yet).
     */
    public DocsFolder findFolderById(long treeId) {
        DocsFolder folder;
        // Both ids return a fresh HEAD folder with map tree id 0 instead of querying the database.
        if(treeId==0 || treeId==Integer.MAX_VALUE){
            folder = new DocsFolder();
            folder.setMapTreeId(0);
            folder.setLevel(0);
            folder.setName("VFG Flight Guide");
            folder.setFolderType("HEAD");
        }else{
            folder = daoLayer.getProDocsFolder(treeId, false);
        }
        return folder;
    }

    public void printFolders(){
        daoLayer.logFolders();
    }

    /**
     * Section names match case-insensitively and give a HEAD folder whose map tree id is the
     * section's base id. Other names go to the database. treeName must not be null.
     */
    public DocsFolder findFolder(String treeName) {
        DocsFolder folder;
        for (DocsTreeStructure tree:menuTreeStructure){
            if(treeName.equalsIgnoreCase(tree.getName())){
                folder = new DocsFolder();
                folder.setMapTreeId(tree.getBaseId());
                folder.setLevel(0);
                folder.setName(tree.getName());
                folder.setFolderType("HEAD");
                return folder;
            }
        }
        folder = daoLayer.getProDocsFolderByName(treeName, false);
        return folder;
    }

    public int getFoldersAtLevelOne() {
        return foldersAtLevelOne;
    }

    public void setFoldersAtLevelOne(int foldersAtLevelOne) {
        this.foldersAtLevelOne = foldersAtLevelOne;
    }
}
