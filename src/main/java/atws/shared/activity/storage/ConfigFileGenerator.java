/*
 * Serializes watchlist pages into an XML settings file. process() starts from an empty DOM
 * document and creates Settings/Watchlists through getOrCreatePath. mergeWatchlists adds a WList
 * element per page and a row element per quote. encodeToXml then writes the tree out as UTF-8
 * bytes with an XmlPullParser serializer. The merge steps reuse elements that are already present,
 * matched by name or conidEx, so they also work on a document that has content. Elements that
 * match no current page or quote are removed.
 */
package atws.shared.activity.storage;

import amc.persistent.QuotePersistentItem;

import android.util.Xml;

import atws.shared.persistent.QuotePagePersistentItem;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import utils.S;
import utils.StringUtils;

public abstract class ConfigFileGenerator {
    public final static String[] WATCHLISTS_PATH = new String[]{"Settings", "Watchlists"};

    public static byte[] process(Vector watchlists) throws IOException, ParserConfigurationException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Node watchlistXml = getOrCreatePath(document, document, WATCHLISTS_PATH);
        mergeWatchlists( document, watchlistXml, watchlists);
        return encodeToXml( document);
    }

    /**
     * The document's first child is the root element, Settings when called from process(). The
     * debug dump only runs when debug logging is enabled.
     */
    public static byte[] encodeToXml(Document document) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        serializer.setOutput(stream, "UTF-8");
        serializer.startDocument("UTF-8", null);
        encode(serializer, document.getFirstChild());
        serializer.endDocument();

        String str = stream.toString();
        if (S.debugEnabled()) {
            S.debug("Watchlists upload file contents \n");
            S.debug(str);
        }
        return stream.toByteArray();
    }

    /**
     * Recurses depth-first, writing the start tag and attributes, then the children in order, then
     * the end tag. Every visited node is emitted through startTag/endTag.
     */
    public static void encode( XmlSerializer serializer, Node node) throws IOException {
        serializer.startTag( node.getNamespaceURI(), node.getNodeName());

        NamedNodeMap attributes = node.getAttributes();

        if (attributes != null && attributes.getLength() > 0) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attr = attributes.item(i);
                serializer.attribute(attr.getNamespaceURI(), attr.getNodeName(), attr.getNodeValue());
            }
        }
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            encode( serializer, childNodes.item(i));
        }
        serializer.endTag( node.getNamespaceURI(), node.getNodeName());
    }

    /**
     * First detaches every named WList and keeps it in a map keyed by name. Each page with a
     * non-null quote list is then re-appended in Vector order, reusing the stored element when the
     * names match. Stored elements whose name no page uses stay detached. WList nodes without a
     * name are left in place.
     */
    public static void mergeWatchlists(Document doc, Node parentNode, Vector providerModels) {
        Map existingTargets = new HashMap();
        
        NodeList children = parentNode.getChildNodes();
        // backwards: the list is live, so a removal moves the later nodes down
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (BaseUtils.equals("WList", child.getNodeName())) {
                Element element = (Element) child;
                String nameAttr = element.getAttribute("name");
                if (BaseUtils.isNotNull(nameAttr)) {
                    existingTargets.put(nameAttr, element);
                    parentNode.removeChild(child);
                }
            }
        }

        for (int j = 0; j < providerModels.size(); j++) {
            QuotePagePersistentItem providerModel = (QuotePagePersistentItem)providerModels.get(j);
            // Pages whose quote list is null get no WList at all. Any stored element for such a
            // page stays removed.
            if (S.isNull(providerModel.quotes())) {
                continue;
            }
            Element targetWatchlist = (Element) existingTargets.get(providerModel.pageName());
            if (targetWatchlist == null) {
                targetWatchlist = doc.createElement("WList");
                targetWatchlist.setAttribute("name", providerModel.pageName());
            }
            mergeRows( doc, targetWatchlist, providerModel);
            parentNode.appendChild(targetWatchlist);
        }
    }

    /**
     * Rows are handled like the WLists: named rows are detached into a map keyed by conidEx, then
     * re-appended in quote order. If two quotes share a conidEx that matches an existing row,
     * appendChild moves that one element, so it ends up once, at the later position. Unmatched
     * quotes get a new row element each.
     */
    public static void mergeRows( Document doc, Element targetWatchlist, QuotePagePersistentItem providerModel) {
        Map existingConids = new HashMap();

        NodeList children = targetWatchlist.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (BaseUtils.equals("row", child.getNodeName())) {
                Element element = (Element) child;
                String conidExAttr = element.getAttribute("conidEx");
                if (BaseUtils.isNotNull(conidExAttr)) {
                    existingConids.put(conidExAttr, element);
                    targetWatchlist.removeChild(child);
                }
            }
        }

        for (Iterator iterator = providerModel.quotes().iterator(); iterator.hasNext();) {
            QuotePersistentItem providerItem = (QuotePersistentItem) iterator.next();
            ConidEx providerConidEx = providerItem.conidEx();
            String providerItemConidEx = providerConidEx.conIdExchange();
            Element targetRow = (Element) existingConids.get(providerItemConidEx);
            if (targetRow == null) {
                targetRow = doc.createElement("row");
                // For a continuous future, conidEx holds the string built from the conid and the
                // exchange alone, and conidEx2 holds the full conIdExchange value. As a result, a
                // later merge looks such a row up under that shorter key and does not find it by
                // the full value.
                if (providerConidEx.isContinuousFuture()) {
                    targetRow.setAttribute("conidEx", StringUtils.conidEx(providerConidEx.conid(), providerConidEx.exchange()));
                    targetRow.setAttribute("conidEx2", providerItemConidEx);
                } else {
                    targetRow.setAttribute("conidEx", providerItemConidEx);
                }
            }
            targetWatchlist.appendChild(targetRow);
        }
    }

    /**
     * Walks the path one name at a time and uses the first child with that name, creating and
     * appending it when none exists. For example, on an empty document the path
     * {"Settings","Watchlists"} makes Settings the document element, adds Watchlists under it and
     * returns Watchlists.
     */
    public static Node getOrCreatePath(Document doc, Node start, String[] path) {
        Node current = start;
        for (int i = 0; i < path.length; i++) {
            String nodeName = path[i];

            NodeList children = current.getChildNodes();
            Node nextNode = null;
            for (int j = 0; j < children.getLength(); j++) {
                Node n = children.item(j);
                if (BaseUtils.equals(n.getNodeName(), nodeName)) {
                    nextNode = n;
                    break;
                }
            }
            if (nextNode == null) {
                nextNode = current.appendChild(doc.createElement(nodeName));
            }
            current = nextNode;
        }
        return current;
    }
}
