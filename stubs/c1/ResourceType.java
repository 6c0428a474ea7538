// Stand-in for the art stock module's kinds of resource.
package c1;

public enum ResourceType
{
    STICKER
}
