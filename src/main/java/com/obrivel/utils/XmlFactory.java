/*
 * Parses the whole XML answer into a DOM, then makes one XmlClass instance per element named
 * m_elementName, wherever it stands, in document order and through the class's no-argument
 * constructor. Only the direct child elements of each match reach xSetFields, as tag name and full
 * text content; attributes and text lying directly in the matched element are never passed on.
 */
package com.obrivel.utils;

import com.obrivel.entities.XmlClass;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the records of one element name from a back-end answer: every element with that tag,
 * wherever it stands, becomes one instance, and each of its child elements is handed to
 * xSetFields(childTag, childText). The stream is read to the end and closed.
 */
public class XmlFactory
{
	private String m_elementName;
	
	public XmlFactory(String a_elementName)
	{
		m_elementName = a_elementName;
	}
	
	public <T extends XmlClass> List<T> GetClassMatchingList(InputStream a_stream, Class<T> a_class) throws Exception
	{
		List<T> l_result = new ArrayList<T>();
		Document l_document;
		try
		{
			// The stream is closed even when parsing fails; the exception still reaches the
			// caller.
			l_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(a_stream);
		}
		finally
		{
			a_stream.close();
		}
		NodeList l_elements = l_document.getElementsByTagName(m_elementName);
		for(int i = 0; i < l_elements.getLength(); i++)
		{
			// Reflection needs an accessible no-argument constructor; without one it throws and no
			// list is returned.
			T l_entity = a_class.getDeclaredConstructor().newInstance();
			NodeList l_children = l_elements.item(i).getChildNodes();
			for(int j = 0; j < l_children.getLength(); j++)
			{
				Node l_child = l_children.item(j);
				if(l_child.getNodeType() == Node.ELEMENT_NODE)
					l_entity.xSetFields(l_child.getNodeName(), l_child.getTextContent());
			}
			l_result.add(l_entity);
		}
		return l_result;
	}
	
	// The first record, or null when the answer has none
	public <T extends XmlClass> T GetClassMatchingEntity(InputStream a_stream, Class<T> a_class) throws Exception
	{
		List<T> l_list = GetClassMatchingList(a_stream, a_class);
		return l_list.size() > 0 ? l_list.get(0) : null;
	}
}
