package com.renvinor.magazine.cover.creator;

/**
 * Base of the models that Img_loader fills from JSON.
 */
public class BaseModel
{

}
