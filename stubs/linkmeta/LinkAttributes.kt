// Stand-in for the deep-link SDK's link properties (see ../linking/LinkSession.kt). The app reads
// nothing from them.
package linkmeta

class LinkAttributes
