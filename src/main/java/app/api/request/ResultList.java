/*
 * An ArrayList subtype that adds no members or behaviour.
 */
package app.api.request;

import java.util.ArrayList;

public class ResultList<E> extends ArrayList<E> {
}
