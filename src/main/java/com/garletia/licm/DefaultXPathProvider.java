/*
 * Evaluates XPath expressions against DOM nodes through the standard javax.xml.xpath API for
 * callers of the XPathProvider interface. Each call builds a fresh factory and XPath object,
 * compiles the condition and evaluates it against the given source node, so no state is shared
 * between calls. Compile or evaluation errors are wrapped in ProviderInvocationException.
 */
package com.garletia.licm;

import com.opensymphony.provider.ProviderConfigurationException;
import com.opensymphony.provider.ProviderInvocationException;
import com.opensymphony.provider.XPathProvider;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultXPathProvider
  implements XPathProvider
{
  public Node getNode(Node source, String condition)
    throws ProviderInvocationException
  {
    try
    {
      XPathFactory xPathfactory = XPathFactory.newInstance();
      XPath xpath = xPathfactory.newXPath();
      XPathExpression expr = xpath.compile(condition);
      // Returns the first matching node in document order, or null when nothing matches.
      return (Node)expr.evaluate(source, XPathConstants.NODE);
    }
    catch (XPathExpressionException e)
    {
      throw new ProviderInvocationException(e);
    }
  }

  public NodeList getNodes(Node source, String condition)
    throws ProviderInvocationException
  {
    try
    {
      XPathFactory xPathfactory = XPathFactory.newInstance();
      XPath xpath = xPathfactory.newXPath();
      XPathExpression expr = xpath.compile(condition);
      // A condition matching nothing yields an empty NodeList rather than null.
      return (NodeList)expr.evaluate(source, XPathConstants.NODESET);
    }
    catch (XPathExpressionException e)
    {
      throw new ProviderInvocationException(e);
    }
  }

  /**
   * Nothing is held between calls, so both lifecycle hooks have nothing to release or set up.
   */
  public void destroy() {
  }

  public void init() throws ProviderConfigurationException {
  }
}
