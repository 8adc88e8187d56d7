package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.XMLConvertException;
import com.alee.blaze.cm.gui.structure.StoreData;
import com.alee.tools.namer.Namer;
import com.alee.tools.namer.NamerException;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Представляет модель объектов, отображаемых в дереве WEB структуры сайта<br>
 * Также является абастракцией, т.к. дальнейшие реализации зависят от конкретных
 * типов узлов.<br>
 * Подробное описание узлов см. {@link TreeElementDefaultObj#getTypeNode}
 * Т.к. объекты данного класса обладают свойством представления DOM моделью и позволяют
 * редактировать эту модель.
 */
public abstract class TreeElementDefaultObj extends DefaultMutableTreeNode
        implements Serializable, Transferable {
    private static final Category LOG = Category.getInstance(
            "com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj");

    /**
     * Ключ объекта (идентификатор)
     */
    protected PrimaryKey pk;

    /**
     * Built per instance from the runtime subclass, so a drag carries the concrete node type. It
     * must stay declared above flavors, whose initializer reads it.
     */
    public DataFlavor dataFlavor = new DataFlavor(
            TreeElementDefaultObj.this.getClass(), "application/x-java-serialized-object");

    DataFlavor[] flavors = {
            dataFlavor,
            DataFlavor.stringFlavor};

    /**
     * Ключ родительского объекта
     */
    protected String parentID;

    /**
     * Отображаемое имя узла
     */
    protected String visualName;

    // Свойства элемента
    public static final String NAME = "name";
    public static final String ID = "id";

    public static final String FRAME = "frame";
    public static final String RENDERERTREE = "RendererTree";
    public static final String MENUNAME = "menu_name";
    public static final String ALLATTRDOC = "all_attr_doc";

    /**
     * Type codes returned by getTypeNode. Each must be distinct, since getPartNode finds a PART
     * node by comparing this value.
     */
    public static final int DEFAULT = 0x00;
    public static final int SITE = 0x01;
    public static final int PART = 0x02;

    public static final int CONTENT = 0x03;

    public static final int ADVANCE = 0x04;

    public static final int CNODE = 0x05;
    public static final int CLEAF = 0x06;

    public static final int NODE = 0x07;
    public static final int LEAF = 0x08;

    public static final int MENUROOT = 0x09;
    public static final int MENU = 0x0A;
    public static final int MNODE = 0x0B;
    public static final int MLEAF = 0x0C;

    public static final int IMGROOT = 0x0D;
    public static final int IMGNODE = 0x0E;
    public static final int IMG = 0x0F;

    public static final int DOCTYPE = 0x10;
    public static final int DOCTYPENODE = 0x11;

    public static final int FILE = 0x12;

    public static final int NULL = 0xff;

    /**
     * fromNode is overridable and runs here, before any subclass field initializers. Subclass
     * fields that fromNode sets must have no initializer, or the parsed value would be overwritten
     * right after.
     */
    protected TreeElementDefaultObj(Node node) throws XMLConvertException {
        fromNode(node);
    }

    /**
     * @param namerPrefix - префикс ключа (для PK)
     * @param visualName  - имя (будет отображаться в дереве)
     * @throws NamerException - ошибка генератора идентификаторов
     */
    protected TreeElementDefaultObj(String namerPrefix, String visualName) throws NamerException {
        // Делаем имя объекту
        setName(visualName);

        // А также id
        generatingPrimaryKey(namerPrefix);
    }

    public String toString() {
        /**
         * Имя будем хранить в visualName
         */
        return getName();
    }

    /**
     * Возвращаем собственное имя объекта.
     *
     * @return - собственное имя
     */
    public String getName() {
        return visualName;
    }

    /**
     * Устанавливаем собственное имя объекта.
     *
     * @param name - собственное имя
     */
    public void setName(String name) {
        // Просто сохраняем
        visualName = name;
    }

    /**
     * Устанавливаем новое его имя и обновляем на диске
     *
     * @param name - собственное имя
     */
    public void setNameWithUpdate(String name) throws IOException {
        // Проверяем имя
        if (name == null || name.equals(""))
            throw new IOException("Name must have symbols");
        // old name
        String old_name = getName();

        // The name is applied before saving because storeOnDisk writes the current tree. If the
        // save fails, the old name is restored so the tree and the disk agree.
        try {

            // Устанавливаем имя
            setName(name);

            // Пытаемся сохранить
            storeOnDisk();
        }

        // Если ошибка
        catch (IOException e) {
            setName(old_name);
            throw e;
        }
    }

    /**
     * Возвращаем название ноды.
     * ВНИМАНИЕ: Название конечной ноды, которое будет записано в XML<br>
     * НЕ ПУТАТЬ С ИМЕНЕМ!!!
     * Для получения имени ноды используйте getName();
     *
     * @return - название ноды
     */
    public abstract String getNodeName();

    /**
     * Null when the node has no key.
     */
    public String getNodeIdentificator() {
        return getPrimaryKey() != null ? getPrimaryKey().toString() : null;
    }

    protected void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public void setPrimaryKey(PrimaryKey pk) {
        this.pk = pk;
    }

    public PrimaryKey getPrimaryKey() {
        return pk;
    }

    /**
     * посетить посетителем
     */
    public void accept(Visitor visitor) {
        // Pre-order: the visitor sees a node before its children. Nodes reporting isLeaf are not
        // descended into. Every child must be a TreeElementDefaultObj, or the cast fails.
        visitor.visit(this);

        Enumeration childs;

        if (!isLeaf()) {
            childs = this.children();

            while (childs.hasMoreElements()) {
                TreeElementDefaultObj treeElementDefaultObj =
                        (TreeElementDefaultObj) childs.nextElement();
                treeElementDefaultObj.accept(visitor);
            }
        }
    }

    /**
     * Генерируется primary key для объекта
     *
     * @param typePrefix - префикс ключа
     * @throws NamerException - ошибка генератора идентификаторов
     */
    protected void generatingPrimaryKey(String typePrefix) throws NamerException {
        setPrimaryKey(Namer.getInstance().generatingPrimaryKey(typePrefix));
    }

    /**
     * Добавляем узел и сохраняем изменения; при ошибке сохранения узел удаляется
     *
     * @param node - добавляемый узел
     * @throws java.io.IOException - ошибка сохранения
     */
    public void addWithSave(TreeElementDefaultObj node) throws IOException {
        // The node is added before saving because the save writes the tree from its root. A failed
        // save removes it again and rethrows, leaving the tree as it was.
        add(node);

        try {
            storeOnDisk();
        } catch (IOException e) {
            remove(node);
            throw e;
        }
    }

    /**
     * Вызывается после перемещения элементов
     */
    public void moveWithSave() {
    }

    /**
     * Сохраняет все изменения на диск
     *
     * @throws java.io.IOException - ошибка сохранения
     */
    public void storeOnDisk() throws IOException {
        // Always saves from the root, so a change anywhere rewrites the whole tree.
        StoreData.getInstance().store((TreeElementDefaultObj) getRoot());
    }

    /**
     * По умолчанию нода не имеет собственного файла хранения
     */
    public File getStorageFile() throws FileNotFoundException {
        // This is unchecked, so it reaches callers even though only FileNotFoundException is
        // declared. Nodes that own a file override this.
        throw new RuntimeException("Node [" + getName() + "] doesn't support store on disk");
    }

    protected Node getDefaultNode(Document doc) {
        Element node = doc.createElement(getNodeName());

        // Добавляем свойства ноды
        node.setAttribute(NAME, getName());
        // A node without a key is written without an id attribute.
        if (getPrimaryKey() != null)
            node.setAttribute(ID, getPrimaryKey().toString());

        return node;
    }

    public abstract Node asNode(Document doc) throws XMLConvertException;

    /**
     * Функция формирования своего узла (если такое возможно) по xml'ному узлу<br>
     * ВНИМАНИЕ! Переопределяется для каждого класс-наследника отдельно<br>
     *
     * @param node - нода, из которой читаем параметры
     * @throws XMLConvertException - в случае если ошибка чтения узла
     */
    public void fromNode(Node node) throws XMLConvertException {
        // Заполняем по умолчанию свойства, и в дальнейшем дополняем / переопределяем
        setPrimaryKey(new PrimaryKey(CreateStructureUtil.getAttribute(node, ID)));
        setName(CreateStructureUtil.getAttribute(node, NAME));
    }

    /**
     * Exposes the name as the user object, matching toString.
     */
    public Object getUserObject() {
        return toString();
    }

    /**
     * Задается название узла
     *
     * @param str - new name
     */
    public void setUserObject(Object str) {
    }


    public int getTypeNode() {
        return DEFAULT;
    }

    public String getPart() {
        return getPartNode().getNodeIdentificator();
    }

    public boolean hasProperties() {
        return false;
    }

    public void viewPropDialog(Hashtable param) {
    }

    public boolean isEditable() {
        return true;
    }

    public boolean isDeletable() {
        return true;
    }

    public boolean isLeaf() {
        return false;
    }

    public boolean canAddLeaf() {
        return false;
    }

    public boolean canBeAddedToMenu() {
        return false;
    }

    public boolean canBeDragged() {
        return true;
    }

    public boolean isPart() {
        return false;
    }

    public boolean isCatalogNode() {
        return false;
    }

    public boolean isContentNode() {
        return false;
    }

    public TreeElementPartNodeObj getPartNode() {
        TreeElementDefaultObj node = this;
        // Walks up until a PART node. The node must lie under a PART, or the walk goes past the
        // root, where getParent() returns null.
        while (node.getTypeNode() != PART)
            node = (TreeElementDefaultObj) node.getParent();
        return (TreeElementPartNodeObj) node;
    }

    public TreeElementDefaultObj searchElementByPK(PrimaryKey pk) {
        // Поиск начинается от корня дерева
        if (getParent() != null)
            return ((TreeElementDefaultObj) getParent()).searchElementByPK(pk);

        // Reached only at the root. Its subtree is searched depth-first, and the root itself is
        // never compared. pk must not be null.
        return searchElementByPK(children(), pk);
    }

    private TreeElementDefaultObj searchElementByPK(Enumeration nodes, PrimaryKey pk) {
        while (nodes.hasMoreElements()) {
            TreeElementDefaultObj treeObj = (TreeElementDefaultObj) nodes.nextElement();
            // pk is on the left, so a child with a null key simply does not match.
            if (pk.equals(treeObj.getPrimaryKey()))
                return treeObj;
            treeObj = searchElementByPK(treeObj.children(), pk);
            if (treeObj != null)
                return treeObj;
        }
        return null;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // The same array is returned each time, not a copy.
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        return true;
    }

    public Object getTransferData(DataFlavor dataFlavor) {
        if (DataFlavor.stringFlavor.equals(dataFlavor))
            return toString();
        return this;
    }

    public int hashCode() {
        // Keyed on the primary key to agree with equals. All unkeyed nodes hash to 0.
        return getPrimaryKey() != null ? getPrimaryKey().hashCode() : 0;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof TreeElementDefaultObj))
            return false;

        // Only the primary key counts: name, type, parent and children are ignored. A node whose
        // key is null never equals anything.
        TreeElementDefaultObj treeNode = (TreeElementDefaultObj) obj;
        // Проверка ключа
        if (treeNode.getPrimaryKey() == null) {
            if (LOG.isDebugEnabled())
                LOG.debug("PK is null [" + treeNode.toString() + "]" +
                        "(" + treeNode.getClass() + ")");
            return false;
        } else if (!treeNode.getPrimaryKey().equals(getPrimaryKey()))
            return false;

        /**
         * Если ключ определен, то объект уникален
         * Без дополнительных копаний
         * На проверку всего ТОЛКО по ключу
         */
        return true;
    }
}
