// Stand-in for the deep-link SDK's content metadata (see ../linking/LinkSession.kt).
package linkobject

class ContentMetadata(val customData: Map<String, String>?)
