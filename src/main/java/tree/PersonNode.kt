package tree

import com.dornemex.eas.eclite.model.PersonDetail

/**
 * A person under a job title.
 */
class PersonNode(data: PersonDetail, parent: BaseNode<*>?) : BaseNode<PersonDetail>(data, parent)
