package models;

import pojo.ModelLanguageAndCategory;

/**
 * A category as the explore screen lists it.
 */
public class TagModel extends ModelLanguageAndCategory {
}
