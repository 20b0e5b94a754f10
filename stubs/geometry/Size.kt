// Stand-in for Compose geometry's Size: a width and height packed into one Long.
package geometry

class Size(val value: Long)
