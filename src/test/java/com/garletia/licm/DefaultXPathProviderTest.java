package com.garletia.licm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.opensymphony.provider.ProviderInvocationException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class DefaultXPathProviderTest
{
    private final DefaultXPathProvider provider = new DefaultXPathProvider();

    private static Document parse(String xml) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void getNodeReturnsTheFirstMatchOrNull() throws Exception
    {
        Document document = parse("<a><b>1</b><b>2</b></a>");
        assertEquals("1", provider.getNode(document, "/a/b").getTextContent());
        assertNull(provider.getNode(document, "/a/c"));
    }

    @Test
    void getNodesReturnsEveryMatchOrNone() throws Exception
    {
        Document document = parse("<a><b>1</b><b>2</b></a>");
        NodeList nodes = provider.getNodes(document, "//b");
        assertEquals(2, nodes.getLength());
        assertEquals("2", nodes.item(1).getTextContent());
        assertEquals(0, provider.getNodes(document, "//c").getLength());
    }

    @Test
    void aMalformedExpressionIsAProviderInvocationException() throws Exception
    {
        Document document = parse("<a/>");
        assertThrows(ProviderInvocationException.class, () -> provider.getNode(document, "/a["));
        assertThrows(ProviderInvocationException.class, () -> provider.getNodes(document, "/a["));
    }
}
